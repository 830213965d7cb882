package com.callalin.mv;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the native game loop and the texture reload sequence that runs when the surface changes
 * size.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

    public int _width = 0, _height = 0;
    private boolean ScreenPowercaught = false;
    public boolean _initPurchase = false ;
    public Context _context;
    
    //loading status
    private int         _loadingStep = -1;
    /**
     * _loadingStep: -1 means first start, 0 to 2 are reload stages, and 3 means done. IsReloading
     * is true below 3.
     */
    private final int   _finalLoadingStep = 3;
    private boolean     _firstLoadingForPass = true;
    private boolean     _isPaused = false;
    private boolean     _resizeflag = true;
    
    public GameRenderer(Context context) 
    {
        super();
        _context = context;
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        gl.glDisable(GL10.GL_DITHER);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_FASTEST);

        // Enable Smooth Shading, default not really needed.
        gl.glShadeModel(GL10.GL_SMOOTH);
        
        Debug.Log("create");
    }
 
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
        Debug.Log("change : " + w + " " + h);
        // Portrait sizes are ignored. The first landscape change is handled by the -1 path, and
        // every later one restarts the reload at step 0. So does a first landscape change that
        // comes after the -1 path already ran with a portrait surface's zero size.
        if(w > h)
        {
            _width = w;
            _height = h;
    
            // do once.
            if(_firstLoadingForPass && _loadingStep == -1)
                _firstLoadingForPass = false;
            else
                _loadingStep = 0;
        }
    }
 
    /**
     * On the first frame, InitService is called once on the GL thread. The context must be a Main.
     */
    @Override
    public void onDrawFrame(GL10 gl) 
    {
        // 여기서 IAB 서비스에 물리는지 여부를 체크
        if( _initPurchase == false )
        {
            ((Main)_context).InitService();
            _initPurchase = true;
            
            Debug.Log("_initPurchase = true");
        }

        gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        switch(_loadingStep)
        {
            case -1:
            {
                nativeDefaultResize(_width,_height);
                nativeDefaultResume();
                
                //Resize & Resume 호출 후에는 로딩 단계를 건너뜀
                _loadingStep = _finalLoadingStep;
            }
            break;
            case 0:
            {
                // _resizeflag is set only by onResume, so the wake lock and resize happen once per
                // resume, not on every size change.
                if(_resizeflag)
                {
                    //pw-off lock
                    ScreenPowercaught = AlarmAlertWakeLock.acquireCpuWakeLock(_context);
                    
                    // The CPU wake lock is held through the reload and released in step 2 (or on
                    // pause) only if it was acquired.
                    nativeDefaultResize(_width,_height);
                    _resizeflag = false;
                }
                
                nativeDefaultUnloadTexture();
                nativeDefaultPrepareReloadTexture();
                nativeDefaultPrepareReloadImage();
                nativeDefaultDrawReloadImage();
                _loadingStep++;
                // Returning here skips queued work and the game step for this frame.
                return;
            }
            case 1:
            {
                // Step 1 repeats every frame until native code reports the reload finished.
                boolean isReloadEnd = nativeDefaultReloadTexture();
                nativeDefaultDrawReloadImage();
                
                if(isReloadEnd)
                    _loadingStep++;
            }
            break;
            case 2:
            {
                nativeDefaultDeleteReloadImage();
                nativeDefaultResume();

                if(ScreenPowercaught)
                {
                    AlarmAlertWakeLock.releaseCpuLock();
                }
                ScreenPowercaught = false;

                // Only the end of a reload clears the paused flag. onResume alone never restarts
                // stepping.
                _isPaused = false;
                _loadingStep++;
            
                ((Main)_context).runOnUiThread
                (
                    new Runnable()
                    {
                        // onDrawFrame runs on the GL thread, so RenderResume is posted to the UI
                        // thread.
                        public void run()
                        {
                            ((Main)_context).RenderResume();
                        }
                    }
                );
                
                ((Main)_context).MemoryCheck();
            }
            break;
        }        

        if (!_isPaused)
        {
            // At most one queued item from Main runs per frame, on the GL thread, before the game
            // step.
            Runnable work = ((Main)_context).takeWork();
            if (work != null)
                work.run();

            nativeDefaultStep();
        }
    }

    public boolean IsReloading()
    {
        return _loadingStep < _finalLoadingStep;
    }

    public void onPause()
    {
        Debug.Log("GameRenderer onPause");

        _isPaused = true;
        // A reload cut short by the pause gives back its wake lock; the reload after resume takes
        // it again.
        if(ScreenPowercaught)
        {
            AlarmAlertWakeLock.releaseCpuLock();
            ScreenPowercaught = false;
        }
    }

    public void onResume()
    {
        Debug.Log("GameRenderer onResume");

        _resizeflag = true;
    }
    
    private native void nativeDefaultResize(int width, int height);  
    private native void nativeDefaultStep();    
    private native void nativeDefaultUnloadTexture();
    private native void nativeDefaultPrepareReloadTexture();
    private native void nativeDefaultPrepareReloadImage();
    private native void nativeDefaultDrawReloadImage();
    private native void nativeDefaultDeleteReloadImage();
    private native void nativeDefaultResume();
    private native boolean nativeDefaultReloadTexture();
}
