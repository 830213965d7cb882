/*
 * GL surface view that installs GameRenderer, gives native code the APK and data paths, and passes
 * touch and accelerometer input to native functions. Touches are dropped while the renderer
 * reports a reload, and also while the first loading screen draws, until Main's _isLoadingDraw is
 * false for the first time. Each event is split into down, up and move coordinate arrays of at
 * most five pointers, and only the non-empty arrays are sent on. onPause and onResume forward to
 * the renderer and unregister or re-register the accelerometer listener once initAccelator has
 * created it.
 */
package com.callalin.mv;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class GameGLSurfaceView extends GLSurfaceView
{
    GameRenderer _renderer = null;
    Context _context;
    public  GameGLSurfaceView(Context context) 
    {
        super(context);
        Debug.Log("GameGLSurfaceView(Context context)");
        _context = context;
        // The renderer is installed before native init, and onTouchEvent queries it for reload
        // state.
        _renderer = new GameRenderer(context);
        setRenderer(_renderer);

        PackageManager pm = context.getPackageManager();
        String apkFilePath = null;
        ApplicationInfo appInfo = null;

        try {
            // Looks up this app's own package to get the APK path (sourceDir) and data directory;
            // if the lookup fails, construction ends with a RuntimeException.
            appInfo = pm.getApplicationInfo("com.callalin.mv", 0);
            apkFilePath = appInfo.sourceDir;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            throw  new RuntimeException("Unable to locate assets, aborting...");
        }

        nativeDefaultInit(apkFilePath,appInfo.dataDir);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        //재로딩중이면 터치 캔슬
        if(_renderer != null && _renderer.IsReloading())
        {
            Debug.Log("TouchEvent Canceled!!!");
        }
        else
        {
            // 첫 로딩 화면이 그려지는 동안에는 터치 무시
            if(isLoadingDraw)
            {
                // _context is cast to Main here, so the view has to be built with a Main activity.
                if(((Main)_context)._isLoadingDraw)
                {
                    Debug.Log("TouchEvent Canceled!!! Loading Draw!");
                    return true;
                }
                
                // Once Main's flag is clear this field is cleared for good, and Main is not asked
                // again.
                isLoadingDraw = false;
            }
                
            int p_count = event.getPointerCount();
            int count = 0;
            
            // Capped to fit the five-slot arrays: seven pointers give count 5, and pointers from
            // index 5 on are ignored.
            if(p_count > 5)
                count = 5;
            else
                count = p_count;
            
            int down = 0;
            float[] x_down = new float[5];
            float[] y_down = new float[5];
            int move = 0;
            float[] x_move = new float[5];
            float[] y_move = new float[5];
            int up = 0;
            float[] x_up = new float[5];
            float[] y_up = new float[5];

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:                
                    x_down[down] = event.getX(0);
                    y_down[down] = event.getY(0);
                    isDown = true;
                    // The first finger's position becomes the anchor for the 8-pixel move
                    // threshold below.
                    downX = x_down[down];
                    downY = y_down[down];

                    down++;
                    break;
                    
                case MotionEvent.ACTION_UP:
                    // up is still 0 here, so this reads pointer 0, the last finger leaving.
                    x_up[up] = event.getX(up);
                    y_up[up] = event.getY(up);
                    up++;
                    isDown = false;

                    break;
                    
                // Pointer down and up report every current pointer, not just the one that changed.
                // isDown is cleared so multi-touch moves are never held back.
                case MotionEvent.ACTION_POINTER_DOWN:
                    for (int i = 0; i < count; i++)
                    {
                        x_down[down] = event.getX(i);
                        y_down[down] = event.getY(i);
                        down++;
                    }
                        
                    isDown = false;
                    break;
                    
                case MotionEvent.ACTION_POINTER_UP: 
                    for (int i = 0; i < count; i++)
                    {
                        x_up[up] = event.getX(i);
                        y_up[up] = event.getY(i);
                        up++;
                    }
                    
                    isDown = false;
                    break;
                    
    
                case MotionEvent.ACTION_MOVE:
                    //터치무브 8픽셀 디레이
                    if(isDown == true)
                    {
                        // While one finger is down, moves within 8 pixels of the anchor are
                        // swallowed: from (100,100), (105,105) is about 7.07 away and dropped,
                        // (106,106) about 8.49 and sent. The anchor is not updated, so coming back
                        // within 8 pixels is swallowed again.
                        if(Math.sqrt((event.getX(0)-downX)*(event.getX(0)-downX) + (event.getY(0)-downY)*(event.getY(0)-downY)) < 8)
                        {
                            break;
                        }
                    }                    
                    
                    for(int i = 0 ; i < count ; i++)
                    {
                        x_move[move] = event.getX(i);
                        y_move[move] = event.getY(i);
                        move++;
                    }
                    
                    break;
                    
            }
            
            // The arrays always hold five slots; the count argument tells native code how many
            // entries are filled.
            if(down > 0)
                nativeDefaultTouchDown(x_down,y_down,down);
    
            if(up >0)
                nativeDefaultTouchUp(x_up,y_up,up);
    
            if(move > 0)
                nativeDefaultTouchMove(x_move,y_move,move);
        }
        
        // The event is always reported as consumed, even when it was dropped.
        return true;
    }

    /**
     * Creates and registers the listener at game rate and keeps it in _accelListener so onPause
     * and onResume can switch it off and on.
     */
    protected void initAccelator()
    {
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);               
        Sensor mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        _accelListener = new SensorEventListener()
        {
            public void onSensorChanged(SensorEvent event)
            {             
                float[] values = event.values;                
                // The three raw axis values are passed in the sensor's own order, with no
                // filtering.
                nativeDefaultAccelerometer(values[0],values[1],values[2]);     
            }
            
            public void onAccuracyChanged(Sensor sensor, int accuracy)
            { 
            }
        };
        
        sensorManager.registerListener(_accelListener,mSensor,SensorManager.SENSOR_DELAY_GAME);
    }
    
    public void onDestroy()
    {
        // Not called from onPause or onResume; it runs only when an outside caller invokes it.
        nativeDefaultDone();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The renderer's onPause marks it paused and gives back a wake lock held by an unfinished
        // reload.
        _renderer.onPause();
        if(_accelListener != null)
            ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(_accelListener);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The renderer's onResume sets its resize flag, so the next reload step 0 resizes first.
        _renderer.onResume();
        if(_accelListener != null)
        {
            SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(_accelListener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private native void nativeDefaultAccelerometer(float x, float y, float z);
    private native void nativeDefaultDone();
    private native void nativeDefaultInit(String apkFilePath,String dataPath);
    private native void nativeDefaultTouchDown(float[] x, float[] y,int count);
    private native void nativeDefaultTouchUp(float[] x, float[] y,int count);
    private native void nativeDefaultTouchMove(float[] x, float[] y,int count);
    
    /**
     * Set by a single-finger ACTION_DOWN and cleared by any up or pointer change; move filtering
     * applies only while it is true.
     */
    boolean isDown = false;             //눌림 상태
    float   downX = 0, downY = 0;       //눌림 좌표

    /**
     * Starts true so the first touches check Main's loading flag.
     */
    boolean isLoadingDraw = true;

    // The accelerometer listener, once initAccelator ran: off while paused, on again on resume.
    private SensorEventListener _accelListener = null;
}
