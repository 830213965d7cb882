/*
 * Shows a list of one user's stories, either the viewer's own or a friend's, and lets the owner
 * write, delete or change the emotion of an entry. Create builds the list, the selector and the
 * buttons, and InitData then asks JRequestProcedure for the first page. Results come back through
 * Update, which appends story IDs to _mystoryIDContainer and, on the UI thread, turns them into
 * rows of _mystoryDataArray using JData.FillMyStoryInfo. Create must run before InitData, because
 * RequestMyStory(null) clears _mystoryDataArray, which only exists once SetListView has made it.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.mystory.EmotionSelectorLayoutController;
import com.valdalin.nest.ui.mystory.MyStoryListViewAdaper;

import java.util.ArrayList;
import java.util.Vector;

public class MyStoryLayoutController extends MainLayoutController {
    /**
     * Holds the ID of the outstanding request, and 0 when there is none; only TodayRead responses
     * are matched against it.
     */
    public long _mystoryRequestID = 0;
    /**
     * Page size passed to every TodayRead request.
     */
    public static int MYSTORY_COUNT_PER_PAGE = 15;
    /**
     * Passed to UpdateMyStoryData to mean that no row is removed before the rebuild.
     */
    public static int INVALID_ARRAY_INDEX = -1;
    private RelativeLayout _mystoryWriteButtonLayout;
    private OverwrappedImageButton _mystoryWriteButtonBig;
    private ListView _mystoryListView;
    private ArrayList<MyStoryListViewAdaper.Data> _mystoryDataArray;
    private MyStoryListViewAdaper _mystoryListViewAdapter;
    private SeparatedListAdapter _mystoryListAdapter;
    private boolean _isEmoSelShow;
    private EmotionSelectorLayoutController _emoSelLayoutController;
    private boolean _isMyStory;

    private Bitmap _editButtonBitmap;
    private String _userID;
    private boolean _moreMyStory = false;
    private boolean _bShowDelButton = false;
    private OverwrappedImageButton _editButton;

    /**
     * Story IDs in the order they were received; position i is expected to line up with row i of
     * _mystoryDataArray.
     */
    private Vector<Integer> _mystoryIDContainer = new Vector<Integer>();

    public MyStoryLayoutController(Activity activity,
                                 LayoutStackController layoutStackController,
                                 int navLayoutID, int navTitleLayoutID,
                                 boolean isMyStory, String userID) {
        // The title is the fixed own-stories header, or the friend header with userID put into its
        // format.
        super(activity, layoutStackController,
                isMyStory ? JCustomFunction.JGetString("ui_mystory_header_mine") : String.format(JCustomFunction.JGetString("ui_mystory_header_friend"), userID)
                , navLayoutID, navTitleLayoutID);

        _isMyStory = isMyStory;
        _userID = userID;
        // The selector is only constructed here; Create wires it to this controller and its
        // layout.
        _emoSelLayoutController = new EmotionSelectorLayoutController(activity);
    }

    @Override
    public void Clear() {
        // Only the emotion selector has state to clear.
        _emoSelLayoutController.Clear();
    }

    @Override
    public void Create() {
        super.Create();
        int rid = JCustomFunction.GetResourceID("nest_main_mystorylistview", "layout");
        // Loads the layout first, since the selector below uses _layout as its parent.
        SetLayoutInfo(rid);

        _isEmoSelShow = false;
        _emoSelLayoutController._mainLayoutController = this;
        _emoSelLayoutController._parentType = EmotionSelectorLayoutController.ParentType.MyStoryListView;
        _emoSelLayoutController._parentLayout = _layout;
        _emoSelLayoutController.Create();
        // The selector starts hidden and is shown later through ToggleEmotionSelector.
        _emoSelLayoutController.Show(false);

        AddBackButton();
        AddEditButton();
        AddLoadingIndicator();
        SetResources();
    }

    @Override
    public void Destroy() {
        // The edit button lives in the shared navigation layout, not in this controller's layout,
        // so it has to be removed from there.
        if (_editButton != null) {
            _navLayout.removeView(_editButton);
            // The button's content is set to null before the bitmap below is recycled, so the
            // button no longer holds it.
            _editButton.SetContent(null, "");
        }
        if (_editButtonBitmap != null) {
            _editButtonBitmap.recycle();
            _editButtonBitmap = null;
        }
        _emoSelLayoutController.Destroy();

        super.Destroy();
    }

    @Override
    public void InitData() {
        // Clears the known IDs and requests page 0; the rows are rebuilt once ET_OnTodayRead
        // arrives.
        StartLoading();
        _emoSelLayoutController.InitData();
        CleanMyStoryData();
        RequestMyStory(null);
    }

    @Override
    public void OnShow(boolean show) {
        super.OnShow(show);
        // The edit button sits outside this controller's layout, so showing or hiding the screen
        // does not reach it without this step.
        if (_editButton != null) {
            _editButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public LayoutType GetLayoutType() {
        return LayoutType.MyStory;
    }

    private void CleanMyStoryData() {
        _mystoryIDContainer.clear();
    }

    private void SetListView() {
        int rid;
        rid = JCustomFunction.GetResourceID("nest_main_mystorylist_rl_top", "id");
        _mystoryWriteButtonLayout = (RelativeLayout)_layout.findViewById(rid);
        rid = JCustomFunction.GetResourceID("nest_main_mystorylist_write_btn_big", "id");
        _mystoryWriteButtonBig= (OverwrappedImageButton)_layout.findViewById(rid);
        _mystoryWriteButtonBig.SetContent(null, JCustomFunction.JGetString("ui_mystory_btn_write"));
        _mystoryWriteButtonBig.SetTextColor(Color.WHITE);
        _mystoryWriteButtonBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the controller is freezing; otherwise a writer screen
                // for the same user is built and pushed onto the layout stack.
                if (!IsFreezing()) {
                    MyStoryWriterLayoutController mystoryWriterLayoutController = new MyStoryWriterLayoutController(_activity, _layoutStackController, _navLayoutID, _navTitleID, _userID);
                    mystoryWriterLayoutController._parentLayout = _parentLayout;
                    mystoryWriterLayoutController.Create();
                    _layoutStackController.PushLayoutController(mystoryWriterLayoutController);
                }
            }
        });

        // Only the owner gets the write area.
        if(!_isMyStory){
            _mystoryWriteButtonLayout.setVisibility(View.GONE);
        }

        VerticalSpaceViewAdapter spaceAdapter = new VerticalSpaceViewAdapter(_activity);

        _mystoryDataArray = new ArrayList<MyStoryListViewAdaper.Data>();
        _mystoryListViewAdapter = new MyStoryListViewAdaper(_activity, 0, _mystoryDataArray, this);

        _mystoryListViewAdapter._mainLayoutController = this;
        _mystoryListViewAdapter._layoutStackController = _layoutStackController;

        rid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
        // The list combines two sections, a spacing adapter first and then the story rows.
        _mystoryListAdapter = new SeparatedListAdapter(_layout.getContext(), rid);
        _mystoryListAdapter.clear();
        _mystoryListAdapter.addSection(" -space", spaceAdapter);
        _mystoryListAdapter.addSection(" -mystory", _mystoryListViewAdapter);

        rid = JCustomFunction.GetResourceID("nest_main_mystorylist_lv_mystory", "id");
        _mystoryListView = (ListView)_layout.findViewById(rid);
        // Removes the list's separators.
        _mystoryListView.setDivider(null);
        _mystoryListView.setAdapter(_mystoryListAdapter);
        _mystoryListViewAdapter.notifyDataSetChanged();
    }

    private void SetResources() {
        SetListView();
    }

    @Override
    public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
        // Events that arrive before the layout is loaded are dropped, including read responses.
        if (!_isLoaded) {
            return;
        }

        switch (eventType) {
            case ET_OnTodayRead:
            {
                // Stale responses whose ID doesn't match the current request are ignored. For
                // example, the parameters {"12","9","true"} give count = 2, append IDs 12 and 9
                // and set _moreMyStory to true.
                if (_mystoryRequestID == requestID) {
                    // The last parameter tells whether more stories are available
                    int count = paramContainer.length - 1;
                    if(paramContainer[count].compareTo("true") == 0) {
                        _moreMyStory = true;
                    } else {
                        _moreMyStory = false;
                    }

                    for (int i = 0; i < count; ++i ) {
                        // Integer.parseInt throws NumberFormatException if an entry is not a
                        // decimal integer.
                        _mystoryIDContainer.add(Integer.parseInt(paramContainer[i]));
                    }

                    _mystoryRequestID = 0;

                    // Rows are rebuilt on the UI thread because they back the ListView adapter.
                    _activity.runOnUiThread(new Runnable() {
                        public void run() {
                            UpdateMyStoryData(INVALID_ARRAY_INDEX);
                            EndLoading();
                        }
                    });
                }
                break;
            }
            case ET_OnTodayWrite:
            {
                // After a write, the whole list is reloaded from offset 0 rather than patched.
                _mystoryRequestID = 0;
                // The lists are emptied and the list told on the UI thread, as Update may arrive
                // on another thread.
                _activity.runOnUiThread(new Runnable() {
                    public void run() {
                        RequestMyStory(null);
                        _mystoryListViewAdapter.notifyDataSetChanged();
                        StartLoading();
                    }
                });
                break;
            }
            case ET_OnTodayDel:
            {
                _mystoryRequestID = 0;

                // The row was already removed locally in DeleteMyStory, so the response only
                // clears the request and ends loading.
                EndLoading();

                break;
            }
            case ET_OnTodayChg:
            {
                // ModifyEmotion already changed the row, so nothing is re-read here.
                _mystoryRequestID = 0;

                EndLoading();

                break;
            }
        }

        // Events reach the selector only while it is visible.
        if (_emoSelLayoutController.IsVisible()) {
            _emoSelLayoutController.Update(eventType, paramContainer, requestID);
        }

    }
    /**
     * A null index means a fresh load: it requests offset 0 and empties both the IDs and the rows.
     * Any other value is used as the offset and keeps what is loaded.
     */
    private void RequestMyStory(Integer index) {
        _moreMyStory = false;
        _mystoryRequestID = JRequestProcedure.TodayRead(_userID, index != null ? index : 0, MYSTORY_COUNT_PER_PAGE);
        if(index == null) {
            _mystoryDataArray.clear();
            _mystoryIDContainer.clear();
        }
    }

    /**
     * Rebuilds by position. Rows up to the current row count are kept, and IDs from that position
     * onward become new rows, so the two collections must stay aligned.
     */
    private void UpdateMyStoryData(int removedIndex) {
        if (removedIndex != INVALID_ARRAY_INDEX) {
            _mystoryDataArray.remove(removedIndex);
        }

        // Drop the trailing entry; it is rebuilt below together with the new items
        if (_mystoryDataArray.size()!=0) {
            // The trailing entry is either the "more" row or the last story. Either way startI
            // then points at its ID, so a removed story is rebuilt. For example, 15 stories plus
            // the more row with 30 IDs gives startI = 15 and builds rows 15 to 29.
            _mystoryDataArray.remove(_mystoryDataArray.size()-1);
        }
        int startI = _mystoryDataArray.size();
        for (int i = startI; i < _mystoryIDContainer.size(); ++i) {
            Integer index = _mystoryIDContainer.get(i);
            MyStoryInfo mystoryInfo = new MyStoryInfo();
            // An ID whose info can't be filled gets no row.
            if (JData.FillMyStoryInfo(index, mystoryInfo)) {
                String timeString = JCustomFunction.GetTimeString(mystoryInfo.time);
                MyStoryListViewAdaper.Data data = new MyStoryListViewAdaper.Data(mystoryInfo.userID, mystoryInfo.words, mystoryInfo.index, timeString, mystoryInfo.emotionID, MyStoryThumbnailLayout.Type.MyStory);
                _mystoryDataArray.add(data);
            }
        }
        if(_moreMyStory) {
            // Placeholder row with empty values; its type alone tells the adapter to draw the
            // "more" entry.
            MyStoryListViewAdaper.Data data = new MyStoryListViewAdaper.Data("", "", 0, "", 0, MyStoryThumbnailLayout.Type.MoreMyStory);
            _mystoryDataArray.add(data);
        }
        _mystoryListViewAdapter.notifyDataSetChanged();
    }

    private void AddEditButton() {
        // Only the owner gets an edit button. The bitmap is kept in a field so Destroy can recycle
        // it.
        if (_isMyStory) {
            _editButton = new OverwrappedImageButton(_layout.getContext());
            int rid = JCustomFunction.GetResourceID("nest_btn_edit_normal", "drawable");
            _editButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid);
            _editButton.SetContent(_editButtonBitmap, JCustomFunction.JGetString("ui_editbutton"));
            _editButton.SetTextColor(Color.WHITE);

            // GetPixel converts the button size, 50 by 30, which is then placed at the right of
            // the navigation bar and centered vertically.
            int wpx = JCustomFunction.GetPixel(50);
            int hpx = JCustomFunction.GetPixel(30);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wpx, hpx);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            _editButton.setLayoutParams(lp);
            _editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!IsFreezing()) {
                        ToggleAllDeleteButton();
                    }
                }
            });
            _navLayout.addView(_editButton);
        }
    }

    /**
     * Flips one shared flag and copies it into every row, including the "more" row, then redraws
     * the list.
     */
    public void ToggleAllDeleteButton() {
        _bShowDelButton = !_bShowDelButton;
        for (int i = 0; i < _mystoryDataArray.size(); ++i) {
            MyStoryListViewAdaper.Data data = _mystoryDataArray.get(i);
            data._bShowDeleteButton = _bShowDelButton;
            _mystoryDataArray.set(i, data);
        }
        _mystoryListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Only works for the owner. The visibility flips each call, and the selector is told which
     * story index it is for.
     */
    public void ToggleEmotionSelector(int index) {
        if (_isMyStory) {
            _isEmoSelShow = !_isEmoSelShow;
            _emoSelLayoutController.SetIndexAndShow(index, _isEmoSelShow);
        }
    }

    /**
     * Unlike the toggle, this always leaves the selector hidden.
     */
    public void HideEmotionSelector(int index) {
        if (_isMyStory) {
            _isEmoSelShow = false;
            _emoSelLayoutController.SetIndexAndShow(index, _isEmoSelShow);
        }
    }

    /**
     * Matches rows by their story index, not by position, and falls back to 0, the first row, when
     * nothing matches.
     */
    private int FindDataIndex(int index) {
        for (int i = 0; i < _mystoryDataArray.size(); ++i) {
            MyStoryListViewAdaper.Data data = _mystoryDataArray.get(i);
            if(data._index == index) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks up a value in the ID list; like FindDataIndex, it returns 0 when nothing matches.
     */
    private int FindIdxIndex(int index) {
        for (int i = 0; i < _mystoryIDContainer.size(); ++i) {
            int idx = _mystoryIDContainer.get(i);
            if(index == idx) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The row is changed right away, before the TodayChg request is sent; ET_OnTodayChg later ends
     * the loading state.
     */
    public void ModifyEmotion(int index, int emoID) {
        int idx = FindDataIndex(index);
        MyStoryListViewAdaper.Data data = _mystoryDataArray.get(idx);
        data._emotionID = emoID;
        _mystoryDataArray.set(idx, data);
        _mystoryRequestID = JRequestProcedure.TodayChg(_userID, index, emoID);
        _mystoryListViewAdapter.notifyDataSetChanged();
        StartLoading();
    }

    /**
     * Removes the entry from both collections so that UpdateMyStoryData's position-based rebuild
     * stays aligned, then asks the server to delete it.
     */
    public void DeleteMyStory(int index) {
        int dataIdx = FindDataIndex(index);
        int indexIdx = FindIdxIndex(index);
        _mystoryIDContainer.remove(indexIdx);
        _mystoryDataArray.remove(dataIdx);
        _mystoryRequestID = JRequestProcedure.TodayDel(_userID, index);
        _mystoryListViewAdapter.notifyDataSetChanged();
        StartLoading();
    }

    /**
     * Loads the next page after the last loaded ID, using that story's index as the offset. If its
     * info can't be filled, nothing is requested and no loading shows. Unlike RequestMyStory,
     * nothing is cleared, so the response appends.
     */
    public void MoreMyStory() {
        MyStoryInfo info = new MyStoryInfo();
        if (_mystoryIDContainer.size() != 0) {
            Integer idx = _mystoryIDContainer.get(_mystoryIDContainer.size()-1);
            if (JData.FillMyStoryInfo(idx, info)) {
                _mystoryRequestID = JRequestProcedure.TodayRead(_userID, info.index, MYSTORY_COUNT_PER_PAGE);
                StartLoading();
            }
        }
        else {
            // With no IDs loaded yet, the first page is requested from offset 0.
            _mystoryRequestID = JRequestProcedure.TodayRead(_userID, 0, MYSTORY_COUNT_PER_PAGE);
            StartLoading();
        }
    }
}
