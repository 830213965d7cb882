/*
 * Wraps EntryLayoutController for the UI framework. Create builds the controller and hands its
 * creation to RunOnUIThread; Show, Update and SetDlg send work to it on the UI thread. SetDlg
 * stores a view option in _value, and the next Show reads it to choose between the web page
 * activity and the login-start view. In IsFMate mode, SetDlg with 1 opens the web page at once,
 * and Update also posts each event to the shared EventSubject in addition to updating the entry
 * layout.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;

import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EntryViewOption;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.RunOnUIThread;
import com.valdalin.nest.ui.UIController;
import com.valdalin.nest.utility.NestDebug;

public class EntryUIController extends UIController
{
    /**
     * Carries one event to the UI thread and hands it to EventSubject tagged as an entry-UI event.
     * The parameter array is passed on as given.
     */
    public static class RunOnUIThreadForUpdate implements Runnable
    {
        private EventType _eventType;
        private String[]    _paramContainer;
        private long _requestID;

        RunOnUIThreadForUpdate(EventType eventType, String[] paramContainer, long    requestID)
        {
            _eventType = eventType;
            _paramContainer = paramContainer;
            _requestID = requestID;
        }

        @Override
        public void run() {
            EventSubject.SharedInstance().OnEvent(AndroidUIController.UIType.UT_Entry, _eventType, _paramContainer, _requestID);
        }
    };

    private EntryLayoutController _entryLayoutController;
    /**
     * Holds the ordinal of an EntryViewOption. It starts at EVO_None, for which Show does nothing.
     */
    private int _value = EntryViewOption.EVO_None.ordinal();

    public EntryUIController(Activity activityPtr){
      super(activityPtr);
    }
    
    public void finalize() throws Throwable{
        NestDebug.Log("EntryUIController finalize!!!");
    }    

    public void Create()
    {
        _entryLayoutController = new EntryLayoutController(_activity);
        new RunOnUIThread.Create(_activity, _entryLayoutController);
    }

  
    public void Destroy()
    {	
        new RunOnUIThread.Destroy(_activity, _entryLayoutController);
        _entryLayoutController = null;
    }

    public void Show(boolean isShow)
    {
        // The posted work keeps the controller of this call, as RunOnUIThread does, since Destroy may
        // null the field before it runs.
        final EntryLayoutController entryLayoutController = _entryLayoutController;
        if(_value == EntryViewOption.EVO_NXJWebView.ordinal()) {
	    _activity.runOnUiThread(new Runnable(){
		@Override
		public void run() {
		    entryLayoutController.ShowNXJWebView();
		}
	    });
        } else if(_value== EntryViewOption.EVO_Normal.ordinal()) {
           _activity.runOnUiThread(new Runnable(){
		@Override
		public void run() {
		    entryLayoutController.ShowLoginStartView(true);
		}
	    });
            // Only the EVO_Normal case uses isShow: the login-start view is posted first, then the
            // dialog show is handed to RunOnUIThread.
            new RunOnUIThread.ShowDlg(_activity, _entryLayoutController, isShow);
        }
    }

    public boolean IsVisible()
    {
        // Needs Create to have run and Destroy not yet, because the controller field is null
        // outside that span.
        return _entryLayoutController.IsVisible();
    }

    public boolean IsValid()
    {
        return true;
    }

    public void Update(EventType eventType, String[] paramContainer, long requestID)
    {
        if(JData.IsFMate()) {
	    if(_activity != null){
		_activity.runOnUiThread(new RunOnUIThreadForUpdate(eventType, paramContainer, requestID));
	    } 
        }
       
	new RunOnUIThread.UpdateDlg(_activity, _entryLayoutController, eventType, paramContainer, requestID);
        
    }

    public void SetDlg(int value)
    {
        final EntryLayoutController entryLayoutController = _entryLayoutController;
        if(JData.IsFMate()){
            // In IsFMate mode, 1 opens the web page right away and leaves _value unchanged; any
            // other value is stored for the next Show.
            if(value == 1) {
                _activity.runOnUiThread(new Runnable(){
		    @Override
		    public void run() {
			entryLayoutController.ShowNXJWebView();
		    }
	        });
	    } else {
                _value = value;
            }
        } else {
	    _value = value;
        }
    }

    public void SetDlg(int value, String[] param)
    {
    }
}
