/*
 * Hosts the old main screen. onCreate finds the views and binds the music service. init runs once
 * the service is available, either straight away from AppManager or when the bind completes. init
 * registers for notification actions, makes sure a user is logged in (logging in as a guest if
 * not), then builds the pages and tabs and sets up the search overlay. The search history lives in
 * this activity and is handed to SearchInfoFragment as copies. onRestart refreshes the music page
 * when the logged-in user has changed, and onDestroy unregisters the listener and unbinds the
 * service.
 */
package com.minerio.ring.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.activity5.handle.LogonHandler;
import com.minerio.ring.adapter.MyPageAdapter;
import com.minerio.ring.fragment.CRBTFragment;
import com.minerio.ring.fragment.ChoiceFragment;
import com.minerio.ring.fragment.MineFragment;
import com.minerio.ring.fragment.MusicFragment;
import com.minerio.ring.fragment.MyMusicFragment;
import com.minerio.ring.fragment.ReadFragment;
import com.minerio.ring.fragment.SearchInfoFragment;
import com.minerio.ring.fragment.SongAlbumListFragment;
import com.minerio.ring.fragment.VideoShortFragment;
import com.minerio.ring.interfaces.NotificationActionListener;
import com.minerio.ring.model.UserInfo;
import com.minerio.ring.service.MyMusicService;
import com.minerio.ring.util.AppManager;
import com.minerio.ring.util.UserManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 旧版主页：底部标签切换各个页面，顶部搜索框打开搜索记录和热门搜索。
 * 页面都要用到播放服务，所以拿到服务后才添加页面。
 */
public class MainActivity extends AppCompatActivity implements NotificationActionListener {

    /**
     * One tab per page, in the order initTabs adds the pages, because a tab's index is used as its
     * page index.
     */
    private final String[] tabTitles = {"音乐", "推荐", "精选", "彩贝", "歌单", "短视频", "消息", "我的"};

    /**
     * Non-null from the first call to init onward; the connection's null test relies on it so that
     * init runs only once.
     */
    private MyMusicService musicService;
    private ViewPager mainPager;
    private LinearLayout mainTabs;
    private EditText searchEdt;
    private TextView searchCancel;
    private FrameLayout searchFrame;
    /**
     * Filled once by initTabs, and also read by the page listener to recognise the music page.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private MyMusicFragment myMusicFragment;
    private SearchInfoFragment searchInfoFragment;
    /**
     * 搜索记录，最近的在前
     */
    private LinkedList<String> searchHistory = new LinkedList<>();
    /**
     * 进入页面时的用户，回到页面时用户变了（重新登录）就刷新音乐页
     */
    private String userId;

    /**
     * Once musicService is set, later connections are ignored, so init does not run again when
     * onCreate already found the service in AppManager.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (musicService == null && service instanceof MyMusicService.MyBinder) {
                musicService = ((MyMusicService.MyBinder) service).getService();
                AppManager.getAppManager().setMusicService(musicService);
                init();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_old);
        mainPager = (ViewPager) findViewById(R.id.main_pager);
        mainTabs = (LinearLayout) findViewById(R.id.main_tabs);
        searchEdt = (EditText) findViewById(R.id.main_search_edt);
        searchCancel = (TextView) findViewById(R.id.main_search_cancel);
        searchFrame = (FrameLayout) findViewById(R.id.main_search_frame);
        userId = loginUserId();

        // Binds even when AppManager already has the service, so this activity holds its own
        // binding, which onDestroy releases.
        bindService(new Intent(this, MyMusicService.class), connection, Context.BIND_AUTO_CREATE);
        // 应用启动时已经绑定过服务的，直接使用
        musicService = AppManager.getAppManager().getMusicService();
        if (musicService != null) {
            init();
        }
    }

    public MyMusicService getMyMusicService() {
        return musicService;
    }

    private void init() {
        // onDestroy removes this listener again.
        musicService.setNotificationActionListener(this);
        // 各页面都用当前用户请求数据；旧版启动页不登录，没有用户时先以游客登录再添加页面
        if (UserManager.getInstance().isLogin()) {
            initTabs();
        } else {
            // Guest login runs asynchronously, and the pages are added only in its callback. The
            // callback also records the new user id, so onRestart does not treat this login as a
            // change of user.
            LogonHandler.imeiLogin(this, null, new LogonHandler.LogonHandlerListener() {
                @Override
                public void finish() {
                    userId = loginUserId();
                    initTabs();
                }
            });
        }
        // Runs immediately, before any guest login has finished.
        initSearch();
    }

    private void initTabs() {
        myMusicFragment = MyMusicFragment.getFragment();
        fragmentList.add(myMusicFragment);
        fragmentList.add(MusicFragment.getMusicFragment());
        fragmentList.add(new ChoiceFragment());
        fragmentList.add(new CRBTFragment());
        fragmentList.add(new SongAlbumListFragment());
        fragmentList.add(VideoShortFragment.getShortVideoFragment());
        fragmentList.add(ReadFragment.getFragment());
        fragmentList.add(new MineFragment());

        // 所有页面一直保留，切换时不重建
        mainPager.setOffscreenPageLimit(fragmentList.size() - 1);
        mainPager.setAdapter(new MyPageAdapter(getSupportFragmentManager(), fragmentList));
        mainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // The music page is resumed only once its view exists, because a page that has not
                // been created has nothing to resume.
                if (fragmentList.get(position) == myMusicFragment && myMusicFragment.getView() != null) {
                    myMusicFragment.resume();
                }
            }
        });

        // Tabs are equally weighted TextViews that share the bar evenly, and each one jumps to its
        // page without animation.
        for (int i = 0; i < tabTitles.length; i++) {
            TextView tab = new TextView(this);
            tab.setText(tabTitles[i]);
            tab.setTextSize(13);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPager.setCurrentItem(index, false);
                }
            });
            mainTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(0);
    }

    /**
     * Colours the selected tab red and the others gray. It is called once after the tabs are added
     * and again on every page change.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mainTabs.getChildCount(); i++) {
            ((TextView) mainTabs.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.new_red : R.color.gray));
        }
    }

    private void initSearch() {
        searchInfoFragment = new SearchInfoFragment();
        // A keyword picked inside the fragment goes through the same search method as one typed on
        // the keyboard.
        searchInfoFragment.setDoSearchListener(new SearchInfoFragment.DoSearch() {
            @Override
            public void doSearch(String keyWord) {
                search(keyWord);
            }
        });
        searchInfoFragment.setInfoChangeListener(new SearchInfoFragment.InfoChangeListener() {
            @Override
            public void InfoChangeListener(LinkedList<String> list) {
                searchHistory = new LinkedList<>(list);
            }
        });
        // Added once into the search frame, which stays hidden until showSearch opens it.
        getSupportFragmentManager().beginTransaction().add(R.id.main_search_frame, searchInfoFragment).commit();

        searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearch();
                }
            }
        });
        searchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch();
            }
        });
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search, and a blank keyword is
                // consumed without searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = searchEdt.getText().toString().trim();
                    if (keyWord.length() > 0) {
                        search(keyWord);
                    }
                    return true;
                }
                return false;
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch();
            }
        });
    }

    /**
     * 显示搜索记录和热门搜索（此时搜索页的控件已创建）
     */
    private void showSearch() {
        // The visibility test keeps repeated focus and click events from resending the list while
        // the overlay is already open.
        if (searchFrame.getVisibility() != View.VISIBLE) {
            searchFrame.setVisibility(View.VISIBLE);
            searchCancel.setVisibility(View.VISIBLE);
            // 传副本：setSearchInfo 会先清空它原来持有的列表
            searchInfoFragment.setSearchInfo(new LinkedList<>(searchHistory));
        }
    }

    private void hideSearch() {
        // Clearing the text and the focus means the next tap on the box fires the focus listener
        // and opens the overlay again.
        searchEdt.setText(null);
        searchEdt.clearFocus();
        searchFrame.setVisibility(View.GONE);
        searchCancel.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
    }

    /**
     * 把搜索词填入搜索框，并记到搜索记录的最前面
     */
    private void search(String keyWord) {
        searchEdt.setText(keyWord);
        searchEdt.setSelection(keyWord.length());
        // Removing first keeps each keyword only once. Example: history [b, a, c] followed by a
        // search for "a" gives [a, b, c].
        searchHistory.remove(keyWord);
        searchHistory.addFirst(keyWord);
        showSearch();
        // showSearch sends the list only when the overlay was hidden, so this call makes an
        // overlay that is already open show the new order as well.
        searchInfoFragment.setSearchInfo(new LinkedList<>(searchHistory));
    }

    private String loginUserId() {
        UserInfo userInfo = AppManager.getAppManager().getUserInfo();
        // Null when AppManager holds no user, which onRestart treats as no change.
        return userInfo == null ? null : userInfo.getId();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String currentUserId = loginUserId();
        // A null current id never triggers a refresh. A different non-null id updates userId and
        // reloads the music page if its view exists.
        if (currentUserId != null && !currentUserId.equals(userId)) {
            userId = currentUserId;
            if (myMusicFragment != null && myMusicFragment.getView() != null) {
                myMusicFragment.refreshData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the sharing library can complete flows started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 从文章详情返回（MusicPubListAdapter 以 88 打开），把详情页的最新数据带回推荐页
        if (requestCode == 88 && resultCode == 88 && data != null) {
            // Extras that are missing default to 0 or null.
            int articleLikeNum = data.getIntExtra("articleLikeNum", 0);
            int articleCommentNum = data.getIntExtra("articleCommentNum", 0);
            int articleIsLike = data.getIntExtra("articleIsLike", 0);
            String commentOne = data.getStringExtra("commentOne");
            String commentTwo = data.getStringExtra("commentTwo");
            int readNum = data.getIntExtra("readNum", 0);
            MusicFragment.getMusicFragment().setArticleData(articleLikeNum, articleCommentNum, commentOne, commentTwo, readNum, articleIsLike);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the service never became available before the activity was destroyed.
        if (musicService != null) {
            musicService.setNotificationActionListener(null);
        }
        // Always unbinds, because onCreate always binds.
        unbindService(connection);
    }

    // 播放、暂停、下一首和播放完成由各列表页收到同样的广播后自己处理

    @Override
    public void onMusicPlay() {
    }

    @Override
    public void onMusicPause() {
    }

    @Override
    public void onMusicNext() {
    }

    /**
     * 通知栏点“退出”时关闭主页
     */
    @Override
    public void onExit() {
        // Closes only this activity; the music service and any other screens are left running.
        finish();
    }

    @Override
    public void onMusicCompletion() {
    }
}
