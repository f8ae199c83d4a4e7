/* Stand-in for the storelib JNI library (libstorelibjni), not the real one: it hands each native
 * call of plugins.StorelibPlugin and plugins.SystemInfo to the Java controller simulator
 * storelib.ControllerSimulator, and writes the system-log calls to syslog(3). */
#include <jni.h>
#include <syslog.h>

static jclass simulator(JNIEnv *env)
{
    return (*env)->FindClass(env, "storelib/ControllerSimulator");
}

static jboolean callStatic(JNIEnv *env, const char *name)
{
    jclass sim = simulator(env);
    return (*env)->CallStaticBooleanMethod(env, sim, (*env)->GetStaticMethodID(env, sim, name, "()Z"));
}

JNIEXPORT jboolean JNICALL Java_plugins_StorelibPlugin_processNativeCommand(JNIEnv *env, jobject self, jbyteArray packet)
{
    jclass sim = simulator(env);
    return (*env)->CallStaticBooleanMethod(env, sim,
            (*env)->GetStaticMethodID(env, sim, "processCommand", "([B)Z"), packet);
}

JNIEXPORT jboolean JNICALL Java_plugins_StorelibPlugin_storeLibInit(JNIEnv *env, jobject self)
{
    return callStatic(env, "init");
}

JNIEXPORT jboolean JNICALL Java_plugins_StorelibPlugin_storeLibExit(JNIEnv *env, jobject self)
{
    return callStatic(env, "exit");
}

/* The callback thread: waits for each event and hands it to pluginCallback until stopped. */
JNIEXPORT void JNICALL Java_plugins_StorelibPlugin_startCallbackThread(JNIEnv *env, jobject self, jbyteArray buffer)
{
    jclass sim = simulator(env);
    jmethodID next = (*env)->GetStaticMethodID(env, sim, "nextEvent", "([B)Z");
    jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "pluginCallback", "([B)I");
    while ((*env)->CallStaticBooleanMethod(env, sim, next, buffer) && !(*env)->ExceptionCheck(env)) {
        (*env)->CallIntMethod(env, self, callback, buffer);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
    }
}

JNIEXPORT void JNICALL Java_plugins_StorelibPlugin_stopCallbackThread(JNIEnv *env, jclass cls)
{
    jclass sim = simulator(env);
    (*env)->CallStaticVoidMethod(env, sim, (*env)->GetStaticMethodID(env, sim, "stopCallbacks", "()V"));
}

JNIEXPORT jstring JNICALL Java_plugins_StorelibPlugin_getVersion(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "1.0 (controller simulator)");
}

/* The callers pass the message text and the alert severity (0 INFO to 3 FATAL). */
static void systemLog(JNIEnv *env, jstring message, jint severity)
{
    static const int priority[] = { LOG_INFO, LOG_WARNING, LOG_CRIT, LOG_ALERT };
    const char *text = (*env)->GetStringUTFChars(env, message, NULL);
    syslog(severity >= 0 && severity < 4 ? priority[severity] : LOG_NOTICE, "%s", text);
    (*env)->ReleaseStringUTFChars(env, message, text);
}

JNIEXPORT void JNICALL Java_plugins_StorelibPlugin_systemLogLin(JNIEnv *env, jclass cls, jbyteArray buffer, jstring message, jint severity)
{
    systemLog(env, message, severity);
}

JNIEXPORT void JNICALL Java_plugins_StorelibPlugin_systemLogWin(JNIEnv *env, jclass cls, jbyteArray buffer, jstring message, jint severity)
{
    systemLog(env, message, severity);
}

JNIEXPORT jint JNICALL Java_plugins_SystemInfo_sysType(JNIEnv *env, jclass cls)
{
    jclass sim = simulator(env);
    return (*env)->CallStaticIntMethod(env, sim, (*env)->GetStaticMethodID(env, sim, "systemType", "()I"));
}
