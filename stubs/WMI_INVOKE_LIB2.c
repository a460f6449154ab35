/*
 * Stand-in for the native WMI library WMI_INVOKE_LIB2 that WmiInvocation loads. It is not WMI:
 * each native asks the same stand-in WMI as stubs/CScript.exe, by running that stand-in (found on
 * PATH) with the matching script name and the arguments in that script's layout, and returns what
 * it printed: its standard output, or else its error line.
 */
#define _GNU_SOURCE
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#define MAX_ARGS 16

extern char **environ;

/* Appends everything that can be read from fd to *text (of *length bytes), then closes fd. */
static void readAll(int fd, char **text, size_t *length) {
    char buffer[4096];
    ssize_t count;

    while ((count = read(fd, buffer, sizeof buffer)) != 0) {
        if (count < 0) {
            if (errno == EINTR) {
                continue;
            }
            break;
        }
        char *grown = realloc(*text, *length + count + 1);
        if (NULL == grown) {
            break;
        }
        *text = grown;
        memcpy(*text + *length, buffer, count);
        *length += count;
        (*text)[*length] = '\0';
    }
    close(fd);
}

/* Runs CScript.exe //NoLogo script args..., and returns its output, else its error, never NULL. */
static jstring runStandIn(JNIEnv *env, const char *script, int argCount, jstring *args) {
    char *argv[MAX_ARGS] = {"CScript.exe", "//NoLogo", (char *) script};
    int outPipe[2], errPipe[2];
    char *out = NULL, *err = NULL;
    size_t outLength = 0, errLength = 0;
    posix_spawn_file_actions_t actions;
    pid_t pid;
    int i, status;

    for (i = 0; i < argCount; i++) {
        const char *chars = (NULL == args[i]) ? NULL : (*env)->GetStringUTFChars(env, args[i], NULL);
        argv[3 + i] = strdup((NULL == chars) ? "" : chars);
        if (NULL != chars) {
            (*env)->ReleaseStringUTFChars(env, args[i], chars);
        }
    }
    argv[3 + argCount] = NULL;

    if (pipe2(outPipe, O_CLOEXEC) != 0) {
        status = errno;
    }
    else if (pipe2(errPipe, O_CLOEXEC) != 0) {
        status = errno;
        close(outPipe[0]);
        close(outPipe[1]);
    }
    else {
        posix_spawn_file_actions_init(&actions);
        posix_spawn_file_actions_adddup2(&actions, outPipe[1], STDOUT_FILENO);
        posix_spawn_file_actions_adddup2(&actions, errPipe[1], STDERR_FILENO);
        status = posix_spawnp(&pid, argv[0], &actions, NULL, argv, environ);
        posix_spawn_file_actions_destroy(&actions);
        close(outPipe[1]);
        close(errPipe[1]);
        /* the stand-in writes one line, far less than a pipe holds: read one stream, then the other */
        readAll(outPipe[0], &out, &outLength);
        readAll(errPipe[0], &err, &errLength);
        if (0 == status) {
            while (waitpid(pid, NULL, 0) < 0 && EINTR == errno) {
            }
        }
    }

    for (i = 3; NULL != argv[i]; i++) {
        free(argv[i]);
    }

    jstring result;
    if (outLength > 0) {
        result = (*env)->NewStringUTF(env, out);
    }
    else if (errLength > 0) {
        result = (*env)->NewStringUTF(env, err);
    }
    else if (0 != status) {
        char message[256];
        snprintf(message, sizeof message, "Unable to run CScript.exe: %s", strerror(status));
        result = (*env)->NewStringUTF(env, message);
    }
    else {
        result = (*env)->NewStringUTF(env, "");
    }
    free(out);
    free(err);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_gartenix_wmi_invocation_WmiInvocation_wmiInvocationLocalNative(
        JNIEnv *env, jobject self, jstring nameSpace, jstring className, jstring property,
        jstring instanceIdName, jstring instanceIdValue) {
    jstring args[] = {nameSpace, className, property, instanceIdName, instanceIdValue};
    return runStandIn(env, "LocalWMIArgs.vbs", 5, args);
}

JNIEXPORT jstring JNICALL Java_com_gartenix_wmi_invocation_WmiInvocation_wmiInvocationRemoteNative(
        JNIEnv *env, jobject self, jstring nameSpace, jstring className, jstring property,
        jstring instanceIdName, jstring instanceIdValue, jstring host, jstring userName, jstring password) {
    jstring args[] = {host, nameSpace, className, property, instanceIdName, instanceIdValue, userName, password};
    return runStandIn(env, "RemoteWMIArgs.vbs", 8, args);
}

JNIEXPORT jstring JNICALL Java_com_gartenix_wmi_invocation_WmiInvocation_wmiInvocationRemoteDomainNative(
        JNIEnv *env, jobject self, jstring nameSpace, jstring className, jstring property,
        jstring instanceIdName, jstring instanceIdValue, jstring host, jstring userName, jstring password,
        jstring domain) {
    jstring args[] = {host, nameSpace, className, property, instanceIdName, instanceIdValue, userName, password,
                      domain};
    return runStandIn(env, "RemoteDomainWMIArgs.vbs", 9, args);
}
