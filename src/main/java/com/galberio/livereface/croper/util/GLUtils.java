/*
 * Finds the largest texture size the GPU supports by building a short-lived EGL setup of its own,
 * so no GL context needs to exist beforehand. It initializes the default display, picks an 8-bit
 * RGBA OpenGL ES 2.0 config, and creates a context and a small pbuffer surface. It makes them
 * current on the calling thread so the GLES20 query can run, then unbinds and destroys them before
 * returning.
 */
package com.galberio.livereface.croper.util;

import android.opengl.EGL14;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GLUtils {

    /**
     * 获取GPU支持的最大纹理的大小
     */
    public static int getMaxTextureSize() {
        //1. 获取EGL10实例
        EGL10 egl = (EGL10) EGLContext.getEGL();

        //2. 获得默认的显示设备(就是窗口)
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // 3. 初始化默认显示设备
        int[] version = new int[2];
        // The display's EGL major and minor version are written into version[0] and version[1];
        // the returned success flag is not checked.
        egl.eglInitialize(display, version);

        // 4. 设置显示设备的属性
        int[] configAttr = new int[]{
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE};

        // 5. 初始化EGLConfig
        int[] numConfig = new int[1];
        // The first call passes a null array and only counts matching configs into numConfig[0];
        // the second call fills an array of exactly that size. With zero matches, configs is empty
        // and configs[0] throws ArrayIndexOutOfBoundsException.
        egl.eglChooseConfig(display, configAttr, null, 0, numConfig);
        EGLConfig[] configs = new EGLConfig[numConfig[0]];
        egl.eglChooseConfig(display, configAttr, configs, configs.length, numConfig);

        // 6. 创建一个OpenGl ES的EGL上下文Context
        EGLConfig config = configs[0];
        int[] contextAttr = new int[]{
                //EGL14.EGL_CONTEXT_CLIENT_VERSION可以指定2.0或3.0
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE};
        // EGL_NO_CONTEXT means no objects are shared with another context, and client version 2
        // matches the ES2 renderable bit required of the config.
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttr);

        // 7. 创建离屏Surface
        int surfaceAttrib[] = {
                EGL14.EGL_WIDTH, 100,
                EGL14.EGL_HEIGHT, 100,
                EGL14.EGL_NONE
        };
        // The surface is never drawn to; it only exists so the context can be made current, and
        // its 100x100 size does not affect the queried limit.
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfaceAttrib);

        // 8. 把上下文绑定到当前线程
        egl.eglMakeCurrent(display, surface, surface, context);

        // 9. 获取Texture最大尺寸
        int[] maxSize = new int[1];
        // The limit applies to both width and height in texels, so a result of 4096 allows
        // textures up to 4096x4096.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // 10. 销毁EGL资源显示设备、上下文、Surface
        // Released from this thread first, so the destroy calls free them at once.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        // The value was read before teardown, so it stays valid after the context is gone.
        return maxSize[0];
    }
}
