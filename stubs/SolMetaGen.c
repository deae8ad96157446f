/* A stand-in for the native library SolMetaGen: it checks that a file is a 16-bit PCM WAV file and writes
 * a metadata file holding the codec given and the RMS level of the file's samples in dB below full scale. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Reads the samples of a 16-bit PCM RIFF/WAVE file into *data; gives their count, or -1. */
static long read_wav(const char *path, unsigned char **data) {
    unsigned char head[12], chunk[8], fmt[16];
    long count = -1;
    int pcm16 = 0;
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    if (fread(head, 1, 12, f) == 12 && !memcmp(head, "RIFF", 4) && !memcmp(head + 8, "WAVE", 4)) {
        while (fread(chunk, 1, 8, f) == 8) {
            unsigned long size = chunk[4] | chunk[5] << 8 | chunk[6] << 16 | (unsigned long) chunk[7] << 24;
            if (!memcmp(chunk, "fmt ", 4) && size >= 16) {
                if (fread(fmt, 1, 16, f) != 16) break;
                pcm16 = fmt[0] == 1 && fmt[1] == 0 && fmt[14] == 16 && fmt[15] == 0;
                size -= 16;
            } else if (!memcmp(chunk, "data", 4) && pcm16) {
                *data = malloc(size + 1);
                count = *data ? (long) (fread(*data, 1, size, f) / 2) : -1;
                break;
            }
            if (fseek(f, size + (size & 1), SEEK_CUR)) break;
        }
    }
    fclose(f);
    return count;
}

JNIEXPORT jint JNICALL Java_com_renvodor_utils_SolMetaGen_support_1check(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    unsigned char *data = NULL;
    long count = read_wav(p, &data);
    (*env)->ReleaseStringUTFChars(env, path, p);
    free(data);
    return count >= 0;
}

JNIEXPORT jint JNICALL Java_com_renvodor_utils_SolMetaGen_generate_1sol(JNIEnv *env, jobject self,
        jstring path1, jstring path2, jstring codec) {
    const char *in = (*env)->GetStringUTFChars(env, path1, NULL);
    unsigned char *data = NULL;
    long count = read_wav(in, &data);
    int result = -1;
    (*env)->ReleaseStringUTFChars(env, path1, in);
    if (count >= 0) {
        double sum = 0;
        long i;
        const char *out = (*env)->GetStringUTFChars(env, path2, NULL);
        const char *c = (*env)->GetStringUTFChars(env, codec, NULL);
        FILE *f = fopen(out, "w");
        for (i = 0; i < count; i++) {
            double sample = (short) (data[2 * i] | data[2 * i + 1] << 8);
            sum += sample * sample;
        }
        if (f) {
            fprintf(f, "codec=%s\nlevel_db=%.2f\n", c, 20 * log10(sqrt(sum / (count ? count : 1)) / 32768));
            fclose(f);
            result = 0;
        } else {
            result = -2;
        }
        (*env)->ReleaseStringUTFChars(env, codec, c);
        (*env)->ReleaseStringUTFChars(env, path2, out);
    }
    free(data);
    return result;
}
