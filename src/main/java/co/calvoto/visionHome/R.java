package co.calvoto.visionhome;

public final class R {
  private R() {}
}
