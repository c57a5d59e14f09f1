package co.calvoto.visionHome.core;

/**
 * 블루투스 연결 상태를 나타내는 열거형 <br>
 *
 */

public enum ConnectionState {
    /** 접속 되었습니다*/
    CONNECTED,
    /** 접속 되지 않았습니다*/
    DISCONNECTED,
    /** 현재 접속중입니다.*/
    CONNECTING
}
