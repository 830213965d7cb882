/*
 * Builds the entry screen. It inflates the nest_entry layout, adds a centered loading spinner and,
 * unless JData.IsFMate() holds, a modal avatar-file dialog. It then creates a greeting view and
 * five login-related child controllers, which all share that layout as parent and hold references
 * to each other so each can switch to a sibling view. Update is the single event entry point:
 * avatar-file events drive the dialog, other events go to whichever children are visible, and the
 * entry-level handling then switches child views, starts auto-login or toggles the spinner.
 * Update, Show and the loading methods rely on the layout, spinner and dialog that Create builds.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.Status;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.utility.NestDebug;

import java.io.FileInputStream;
import java.io.IOException;

public class EntryLayoutController extends LayoutController
{
    /**
     * Child controllers are built in the constructor, but each only gets _layout as its parent in
     * Create. In IsFMate mode the five login-related ones are hidden right after creation and are
     * skipped by Clear, InitData and the forwarding in Update.
     */
    LoginStartLayoutController _loginStartLayoutController;
    LoginLayoutController   _loginLayoutController;
    NewIdLayoutController   _newIdLayoutController;
    SmartLoginLayoutController _smartLoginLayoutController;
    ForgetLayoutController  _forgetLayoutController;
    GreetingLayoutController _greetingLayoutController;
    /**
     * Built in Create only when JData.IsFMate() is false. The avatar-file events in Update show
     * it, change its message and hide it.
     */
    AlertDialog _alert;
    AlertDialog.Builder _avatarFileDlg;

    protected ProgressBar _loadingIndicator;

    /**
     * Set when a non-empty device user list arrives. Later, when the current user's info arrives
     * before login, it makes the smart-login controller write its new-start file.
     */
    boolean newStartFlag;

    public EntryLayoutController(Activity activityPtr){
      super(activityPtr);
      newStartFlag = false;

      _loginStartLayoutController = new LoginStartLayoutController(activityPtr);
      _loginLayoutController = new LoginLayoutController(activityPtr);
      _newIdLayoutController = new NewIdLayoutController(activityPtr);
      _smartLoginLayoutController = new SmartLoginLayoutController(activityPtr);
      _forgetLayoutController = new ForgetLayoutController(activityPtr);
      
      _greetingLayoutController = new GreetingLayoutController(activityPtr);
    }
    
    public void finalize() throws Throwable{
        NestDebug.Log("EntryLayoutController finalize!!!");
    }

    public void Create()
    {
        NestDebug.Log("EntryLayoutController=> Create");

        LayoutInflater inflater = _activity.getLayoutInflater();
        int rid = JCustomFunction.GetResourceID("nest_entry", "layout");
        // Inflated without a parent; it is attached further down with addContentView so that it
        // fills the window.
        _layout = (ViewGroup)inflater.inflate(rid, null);

        // Must come after the inflate, because the spinner takes its context from _layout and is
        // added to it.
        AddLoadingIndicator();
        
        if(!JData.IsFMate()) {
        	MakeAvatarManagementDialog();
        }

        _activity.getWindow().addContentView(_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        _greetingLayoutController._parentLayout = _layout;
        _greetingLayoutController.Create();
        
        
        _loginLayoutController._parentLayout = _layout;
        _loginStartLayoutController._parentLayout = _layout;
        _newIdLayoutController._parentLayout = _layout;
        _smartLoginLayoutController._parentLayout = _layout;
        _forgetLayoutController._parentLayout = _layout;
        
        _loginLayoutController.Create();
        _loginStartLayoutController.Create();
        _newIdLayoutController.Create();
        _smartLoginLayoutController.Create();
        _forgetLayoutController.Create();
        
        // In IsFMate mode the login-related views exist but are hidden at once, so only the
        // greeting remains visible.
        if(JData.IsFMate()) {
            _loginStartLayoutController.Show(false);
            _loginLayoutController.Show(false);
            _newIdLayoutController.Show(false);
            _smartLoginLayoutController.Show(false);
            _forgetLayoutController.Show(false);
        }

        // Cross-links are wired only after every child exists, so each child can show or hide the
        // sibling views it navigates to.
        _loginStartLayoutController._loginLayoutController = _loginLayoutController;
        _loginStartLayoutController._smartLoginLayoutController = _smartLoginLayoutController;

        _smartLoginLayoutController._loginLayoutController = _loginLayoutController;
        _smartLoginLayoutController._newIdLayoutController = _newIdLayoutController;

        _loginLayoutController._loginStartLayoutController = _loginStartLayoutController;
        _loginLayoutController._smartLoginLayoutController = _smartLoginLayoutController;

        _forgetLayoutController._loginLayoutController = _loginLayoutController;
        _loginLayoutController._forgetLayoutController = _forgetLayoutController;

        _newIdLayoutController._smartLoginLayoutController = _smartLoginLayoutController;

        System.gc();
    }
    
    /**
     * The greeting is always cleared; the other five only outside IsFMate mode, the same split
     * that InitData and Update use.
     */
    public void Clear()
    {
        NestDebug.Log("EntryLayoutController => Clear");
        _greetingLayoutController.Clear();

        if(!JData.IsFMate()) {
        	_loginStartLayoutController.Clear();
        	_loginLayoutController.Clear();
        	_newIdLayoutController.Clear();
        	_smartLoginLayoutController.Clear();
        	_forgetLayoutController.Clear();
        }
    }

    public void InitData()
    {
        NestDebug.Log("EntryLayoutController => InitData");
        _greetingLayoutController.InitData();

        if(!JData.IsFMate()) {
        	_loginStartLayoutController.InitData();
        	_loginLayoutController.InitData();
        	_newIdLayoutController.InitData();
        	_smartLoginLayoutController.InitData();
        	_forgetLayoutController.InitData();
        }
    }


    /**
     * Avatar-file events are handled first and never reach the children. Showing and hiding the
     * dialog are posted to the UI thread, while the removed-file message is set on the calling
     * thread. Every other event goes to each visible child before this controller reacts to it.
     */
    public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
    {		
	if(eventType == JTypes.EventType.ET_OnBeginAvatarFileManagement) {
            _activity.runOnUiThread(new Runnable(){
		@Override
		public void run() {
		    _alert.show();
		}
            });
        } else if(eventType == JTypes.EventType.ET_OnRemovedAvatarFile) {
            // paramContainer[0] is the text shown as the dialog message.
            _alert.setMessage(paramContainer[0]);
        } else if(eventType == JTypes.EventType.ET_OnFinishedAvatarFileManagement) {
            _activity.runOnUiThread(new Runnable(){
		@Override
		public void run() {
		    _alert.hide();
		}
            });
        } else {
            NestDebug.Log("EntryLayoutController update => " + eventType.toString());
	    if(_greetingLayoutController.IsVisible()) {
		_greetingLayoutController.Update(eventType, paramContainer, requestID);
	    }
            
	    if(!JData.IsFMate()) {
		if(_loginStartLayoutController.IsVisible()) {
		    _loginStartLayoutController.Update(eventType, paramContainer, requestID);
		}

		if(_loginLayoutController.IsVisible()) {
		    _loginLayoutController.Update(eventType, paramContainer, requestID);
		}
            
		if(_newIdLayoutController.IsVisible()) {
		    _newIdLayoutController.Update(eventType, paramContainer, requestID);
		}

		if(_smartLoginLayoutController.IsVisible()) {
		    _smartLoginLayoutController.Update(eventType, paramContainer, requestID);
		}
	    
		if(_forgetLayoutController.IsVisible()) {
		    _forgetLayoutController.Update(eventType, paramContainer, requestID);
		}
	    
		// paramContainer lists the device's users. With none, the login-start view is shown and
		// the login controller's _isStart is cleared. Otherwise element 1 decides: the exact
		// string "true" starts auto-login, and anything else, for example "false", shows the
		// localized message that a password must be set. Either way newStartFlag is then set.
		if(eventType==JTypes.EventType.ET_OnReceiveDeviceUserList) {
		    NestDebug.Log("EntryLayoutController => UserCount : " + Integer.toString(paramContainer.length));
		    if(paramContainer.length == 0) {
			_loginLayoutController._isStart = false;
			_loginStartLayoutController.Show(true);
		    } else {
			if(paramContainer[1].compareTo("true")==0){
			    JRequestProcedure.AutoLogin();
			} else {
			    // A locale code containing "ko" gets the Korean string; every other code gets the
			    // English one.
			    if(JCustomFunction.GetLocaleCode().contains("ko")) {
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset_ko"), JTypes.OK_STRING, null, null);
			    } else {
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("pwd_havetoset_en"), JTypes.OK_STRING, null, null);
			    }
			}
			newStartFlag = true;
		    }
		}else if(eventType == JTypes.EventType.ET_OnLogin)  {
		    _loginStartLayoutController.Show(false);
		    _loginLayoutController.Show(false);
		    _newIdLayoutController.Show(false);
		    _smartLoginLayoutController.Show(false);
		    _forgetLayoutController.Show(false);
		} else if(eventType == JTypes.EventType.ET_OnAutoLogin) {
		 
		}
	    }
	    
	    // Runs in both modes. The greeting animates only for the current user's own info, only
	    // while status shows no completed login, and only when the cached basic info belongs to
	    // that same user.
	    if(eventType == JTypes.EventType.ET_OnReceiveUserInfo) {
		if(paramContainer[0].compareTo(JData.GetUserID())==0) {
		    BasicUserInfo basicUserInfo = JData.GetCurrentBasicUserInfo();
		    Status status = JData.GetStatus();
	       
		    if(!status.didLogin) {
			if((basicUserInfo!=null)&&(basicUserInfo.userID.compareTo(JData.GetUserID())==0)) {
			    _greetingLayoutController.setUser();
			    _greetingLayoutController.ShowAnimation();
		       
			    // The new-start file is written only outside IsFMate mode and only after a
			    // non-empty device user list has set the flag.
			    if(!JData.IsFMate() && (newStartFlag == true)){
				_smartLoginLayoutController.newStartFileCreate(_activity);
			    }
			}
		    }
		}
	    } else if(eventType == JTypes.EventType.ET_OnJoin) {
	        if(!JData.IsFMate()) {
	        	ShowLoginStartView(false);
	        }

	        // After joining, login proceeds with the stored auth info; outside IsFMate mode the
	        // login-start view is hidden first.
	        JNestManager.LoginUsingAuthInfo();
	    }else if(eventType == JTypes.EventType.ET_OnLogout)  {

	    }else if(eventType == JTypes.EventType.ET_OnStartLoginProcess) {
	        // Loading events only toggle the spinner that Create added.
	        StartLoading();
	    }else if(eventType == JTypes.EventType.ET_OnEndLoadingProcess) {
	        EndLoading();
	    } 
        }
        
    }

    protected void OnShow(boolean isVisible)
    {

    }
   
    /**
     * Drops the layout reference, then destroys each child controller.
     */
    public void Destroy()
    {
        NestDebug.Log("EntryLayoutController => Destroy");
        _layout = null;
        _greetingLayoutController.Destroy();
        _forgetLayoutController.Destroy();
        _loginStartLayoutController.Destroy();
        _loginLayoutController.Destroy();
        _newIdLayoutController.Destroy();
        _smartLoginLayoutController.Destroy();
        _greetingLayoutController.Destroy();
    }

    public void Show(boolean isShow)
    {
        _isVisible = isShow;
        
        // GONE rather than INVISIBLE, so the hidden layout also gives up its space.
        _layout.setVisibility(_isVisible ? View.VISIBLE : View.GONE);
    }


    public void ShowLoginStartView(boolean isShow) 
    {
        _loginStartLayoutController.Show(isShow);
    }

    public void ShowLoginView(boolean isShow)
    {
        _loginLayoutController.Show(isShow);
    }

    public void ShowNXJWebView()
    {
        // Starts a separate activity rather than showing a view in this layout. Its type extra
        // picks the logout page in IsFMate mode and the transfer page otherwise.
        Intent nxjIntent = new Intent(JCustomFunction._superActivity, com.valdalin.nest.ui.entry.NXJWebActivity.class);
        
        if(JData.IsFMate()) {
            nxjIntent.putExtra("type", NXJWebActivity.LOGOUT_PAGE);
        } else {
            nxjIntent.putExtra("type", NXJWebActivity.TRANSFER_PAGE);
        }
        
        _activity.startActivity(nxjIntent);
    }

    public void ShowNewIdView(boolean isShow)
    {
        _newIdLayoutController.Show(isShow);
    }
    
    public void ShowGreetingView(boolean isShow)
    {
        _greetingLayoutController.Show(isShow);
    }
    
    public void ForgetView(boolean isShow)
    {
        _forgetLayoutController.Show(isShow);
    }

    /**
     * Setting cancelable to false keeps the dialog up until Stop is pressed or the finish event
     * hides it; Stop asks the manager to end avatar-file management. The initial message "0" is
     * replaced by each removed-file event.
     */
    public void MakeAvatarManagementDialog()
    {
        AlertDialog.Builder avatarFileDlg = new AlertDialog.Builder(_activity);
        
        avatarFileDlg.setMessage("0");
        avatarFileDlg.setCancelable(false);
        avatarFileDlg.setPositiveButton("Stop", new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface arg0, int arg1) {
		JNestManager.StopAvatarFileManagement();
	    }
        });
        
        _alert = avatarFileDlg.create();
        _alert.setTitle("Deleting avatar files...");
    }
    
    /**
     * Returns true when new_start_flag.dat in app-private storage can be opened and read. Any
     * IOException, including the file being absent, gives false. The bytes read are discarded, so
     * only the file's presence counts.
     */
    public boolean newStartFlagFileIsExist(Context context)
    {
        boolean isExist = false;
        
        try {
            FileInputStream fis = context.openFileInput("new_start_flag.dat");
            
            byte[] readBuf = new byte[fis.available()];
            
            // The loop only drains the stream. readBuf is sized from available(), which may be 0, and
            // a read into an empty buffer returns 0, so the loop ends on 0 as well as on -1.
            do {
            } while(fis.read(readBuf) > 0);
            
            fis.close();
            
            isExist = true;
            NestDebug.Log("newStartFlagFileIsExist => exist");
        } catch(IOException ie) {
            isExist = false;
            NestDebug.Log("newStartFlagFileIsExist => not exist");
        }
        
        return isExist;
    }

    protected void StartLoading()
    {
	// The null check lets loading events arriving before Create do nothing instead of failing.
	if(_loadingIndicator != null) {
            _loadingIndicator.setVisibility(View.VISIBLE);
	}
    }

    protected void EndLoading()
    {
	if(_loadingIndicator != null) {
            _loadingIndicator.setVisibility(View.GONE);
	}
    }

    protected void AddLoadingIndicator()
    {
        // GetPixel converts 50 to a pixel size. The centering rules take effect only if the
        // nest_entry root is a RelativeLayout. The spinner starts hidden until a start-loading
        // event.
        _loadingIndicator = new ProgressBar(_layout.getContext() );
        int size = JCustomFunction.GetPixel(50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        _loadingIndicator.setLayoutParams(params);
        _loadingIndicator.setVisibility(View.GONE);
        _layout.addView(_loadingIndicator);
    }
    
    
}
