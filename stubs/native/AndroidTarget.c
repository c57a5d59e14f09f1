/*
 * Stand-in for the native swing-analysis core "AndroidTarget", which is outside code that cannot
 * be had here. It is not the analysis: it keeps the sensor state and the settings it is given,
 * answers each call with the notification that AndroidInterface handles, turns the sensing and
 * device commands into the band's command codes (NOTI_GYRO_CMD), and while sensing passes every
 * 40 bytes of gyro data on as one swing result (NOTI_GYRO_SWING_INFO, ten little-endian floats).
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

/* HGSSensorState indexes */
enum { STATE_NONE = 0, STATE_CONNECT = 1, STATE_DISCONNECT = 2, STATE_SENSING = 4 };

/* HGSNoti indexes */
enum {
    NOTI_SENSOR_CONNECTED = 40, NOTI_SENSOR_DISCONNECTED = 41, NOTI_SENSOR_SENSING_STOPPED = 52,
    NOTI_GYRO_CHANGEDCLUBTYPE = 139, NOTI_GYRO_CHANGEDDIFFICULTYLEVEL = 140,
    NOTI_GYRO_SWING_INFO = 141, NOTI_GYRO_CHANGEDHANDTYPE = 146, NOTI_GYRO_CMD = 240
};

/* HGSCmd indexes */
enum {
    CMD_SENSOR_START = 2, CMD_SENSOR_STOP = 3, CMD_GYRO_ENABLE_LASER = 87,
    CMD_GYRO_DISABLE_LASER = 88, CMD_GYRO_ENABLE_MOTOR = 89, CMD_GYRO_DISABLE_MOTOR = 90
};

#define SWING_INFO_SIZE 40

static JavaVM *sVm;
static jobject sTarget;
static volatile int sState = STATE_NONE;
static int sClubType, sDifficultyLevel, sHandType, sReadyMode, sWaitingTimeAddress, sWaitingTimeSwing;
static unsigned char sSwing[SWING_INFO_SIZE];
static int sSwingLen;
static pthread_mutex_t sLock = PTHREAD_MUTEX_INITIALIZER;

/* Calls AndroidInterface.notifyCallback(noti, data) from whatever thread this is on. */
static void notify(int noti, const void *data, int len) {
    JNIEnv *env;
    int attached = 0;
    if (sVm == NULL || sTarget == NULL) return;
    if ((*sVm)->GetEnv(sVm, (void **) &env, JNI_VERSION_1_6) == JNI_EDETACHED) {
        if ((*sVm)->AttachCurrentThread(sVm, (void **) &env, NULL) != JNI_OK) return;
        attached = 1;
    }
    jclass cls = (*env)->GetObjectClass(env, sTarget);
    jmethodID callback = (*env)->GetMethodID(env, cls, "notifyCallback", "(I[B)V");
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) data);
    (*env)->CallVoidMethod(env, sTarget, callback, noti, array);
    (*env)->DeleteLocalRef(env, array);
    (*env)->DeleteLocalRef(env, cls);
    if (attached) {
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*sVm)->DetachCurrentThread(sVm);
    }
}

/* Asks the band to carry out a command: its HGSFeature main code as decimal text and a line end. */
static void deviceCommand(const char *code) {
    notify(NOTI_GYRO_CMD, code, (int) strlen(code));
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSCreateSensor(JNIEnv *env, jobject thiz) {
    (*env)->GetJavaVM(env, &sVm);
    sState = STATE_NONE;
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSCoreRegisterCallback(JNIEnv *env, jobject thiz) {
    if (sTarget != NULL) (*env)->DeleteGlobalRef(env, sTarget);
    sTarget = (*env)->NewGlobalRef(env, thiz);
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSInitializeSensor(JNIEnv *env, jobject thiz) {
    sState = STATE_CONNECT;
    notify(NOTI_SENSOR_CONNECTED, "", 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSendCommand(JNIEnv *env, jobject thiz, jint cmd) {
    switch (cmd) {
        case CMD_SENSOR_START:
            sState = STATE_SENSING;
            deviceCommand("35\n");
            break;
        case CMD_SENSOR_STOP:
            sState = STATE_CONNECT;
            deviceCommand("36\n");
            break;
        case CMD_GYRO_ENABLE_LASER:
            deviceCommand("49\n");
            break;
        case CMD_GYRO_DISABLE_LASER:
            deviceCommand("50\n");
            break;
        case CMD_GYRO_ENABLE_MOTOR:
            deviceCommand("38\n");
            break;
        case CMD_GYRO_DISABLE_MOTOR:
            deviceCommand("39\n");
            break;
        default:
            break;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSendGyroData(JNIEnv *env, jobject thiz, jbyteArray bytes, jint length) {
    unsigned char swing[SWING_INFO_SIZE];
    jbyte *data;
    int i;
    if (sState != STATE_SENSING) {
        notify(NOTI_SENSOR_SENSING_STOPPED, "", 0);
        return 0;
    }
    data = (*env)->GetByteArrayElements(env, bytes, NULL);
    for (i = 0; i < length; i++) {
        int full = 0;
        pthread_mutex_lock(&sLock);
        sSwing[sSwingLen++] = (unsigned char) data[i];
        if (sSwingLen == SWING_INFO_SIZE) {
            memcpy(swing, sSwing, SWING_INFO_SIZE);
            sSwingLen = 0;
            full = 1;
        }
        pthread_mutex_unlock(&sLock);
        if (full) notify(NOTI_GYRO_SWING_INFO, swing, SWING_INFO_SIZE);
    }
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSReleaseSensor(JNIEnv *env, jobject thiz) {
    if (sState != STATE_NONE && sState != STATE_DISCONNECT) {
        sState = STATE_DISCONNECT;
        notify(NOTI_SENSOR_DISCONNECTED, "", 0);
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSDestorySensor(JNIEnv *env, jobject thiz) {
    sState = STATE_NONE;
    if (sTarget != NULL) (*env)->DeleteGlobalRef(env, sTarget);
    sTarget = NULL;
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSetClubType(JNIEnv *env, jobject thiz, jint value) {
    sClubType = value;
    notify(NOTI_GYRO_CHANGEDCLUBTYPE, "", 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSetDifficultyLevel(JNIEnv *env, jobject thiz, jint value) {
    sDifficultyLevel = value;
    notify(NOTI_GYRO_CHANGEDDIFFICULTYLEVEL, "", 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSetHandType(JNIEnv *env, jobject thiz, jint value) {
    sHandType = value;
    notify(NOTI_GYRO_CHANGEDHANDTYPE, "", 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSetReadyMode(JNIEnv *env, jobject thiz, jint value) {
    sReadyMode = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSetWaitingTimeAddress(JNIEnv *env, jobject thiz, jint value) {
    sWaitingTimeAddress = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSSetWaitingTimeSwing(JNIEnv *env, jobject thiz, jint value) {
    sWaitingTimeSwing = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_co_calvoto_visionHome_AndroidInterface_HGSGetSensingState(JNIEnv *env, jobject thiz) {
    return sState;
}
