/*
 * Shows the teacher's classes as groups of a pinned-header expandable list, with each class's
 * students as its children, plus a second tab listing the chat conversations stored on the device.
 * On start, a background getImOpen call either loads the classes or shows the no-authority panel.
 * A load replaces parent and child on the main thread and then sends one background request per
 * class. Each reply fills that class's child list and expands its group. A search reruns the whole
 * load with the typed keyword, which key keeps so every per-class request filters by the same
 * text; network failures show rl_nodata.
 */
package cc.cybenia.edu.zksc.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.activity.StudentChatExpandableAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.entity.UserMessageEntity;
import cc.cybenia.edu.zksc.hxhelper.ChatActivity;
import cc.cybenia.edu.zksc.hxhelper.DemoHelper;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.utils.LogCatUtil;

import com.cybenia.sc.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The parents' chat tab (shown when the school opened it: getImOpen): the teacher's classes with
 * their students, a tap opening the chat with that student's parents; a second tab lists the
 * conversations held so far. The search finds students by name.
 */
@EFragment(R.layout.activity_student_chat)
public class ChatStudentFragment extends Fragment {
    /**
     * Preferences; the shown code reads only the user id, for the log line.
     */
    @Pref
    MyPrefs_ myPrefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    /**
     * REST client; app.initService prepares it before each use in a background method.
     */
    @RestService
    StudentService services;
    @ViewById
    PinnedHeaderExpandableListView explistview;
    @ViewById
    RelativeLayout rl_nodata, rl_title, rl_sleep, rl_progress_tm, re_conversionList, re_stuList, re_noauthority;
    @ViewById
    CommonTabLayout tabLayout;
    @ViewById
    TextView tv_title_name, tv_sleep_msg;
    @ViewById
    EditText search;
    @ViewById
    ListView listView;

    /**
     * Classes shown as groups; child holds each class's students at the same index, so the two
     * lists are always cleared and filled together.
     */
    private final List<Data> parent = new ArrayList<Data>();
    private final List<List<Student>> child = new ArrayList<List<Student>>();
    /**
     * Built on the first load and reused by every later load.
     */
    private StudentChatExpandableAdapter adapter;
    /**
     * Conversation ids in the order of the conversations tab's rows, so a row position maps
     * straight to its id.
     */
    private final List<String> conversations = new ArrayList<String>();
    /** The student name searched for; "" lists every student. */
    private String key = "";

    /**
     * The conversation list's click handler is set once here, but it reads conversations at click
     * time, so it always matches the latest showView(4).
     */
    @AfterViews
    void init() {
        tv_title_name.setText("家长");
        rl_title.setVisibility(View.GONE);
        tv_sleep_msg.setText("暂无学生");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int position, long id) {
                String conversationId = conversations.get(position);
                UserMessageEntity.DataBean user = DemoHelper.getInstance().getMapMessage(conversationId);
                // With no cached user entry for the id, the raw conversation id becomes the chat
                // title.
                ChatActivity.actionStart(getActivity(), conversationId, 1, user == null ? conversationId : user.name);
            }
        });
        initTablayout();
        getImisOpen();
        saveLog();
    }

    @UiThread
    void initTablayout() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<CustomTabEntity>();
        tabs.add(new Tab("学生"));
        tabs.add(new Tab("会话"));
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 shows the student list (index 0); tab 1 shows the conversations (index 4),
                // which rebuilds that list each time the tab is selected.
                showView(position == 0 ? 0 : 4);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /** The students, unless the school has not opened the parents' chat. */
    @Background
    void getImisOpen() {
        // The service is prepared here for the check; getStus prepares it again because a search
        // calls it on its own.
        app.initService(services);
        try {
            // A closed chat sends no student request; any exception, including one from a null
            // body, leads to the net-break view.
            if (services.getImOpen().getBody().isOpen()) {
                getStus("");
            } else {
                re_noauthorityShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNetBreakView();
        }
    }

    @UiThread
    void re_noauthorityShow() {
        re_noauthority.setVisibility(View.VISIBLE);
        re_stuList.setVisibility(View.GONE);
        re_conversionList.setVisibility(View.GONE);
    }

    /** Keeps in the app's log that the teacher opened the parents' chat. */
    @Background
    void saveLog() {
        LogCatUtil.getInstance(app).i("ChatStudentFragment", "open user " + myPrefs.userid().get());
    }

    @Click
    void tv_search() {
        // The keyboard is hidden first; an empty box sends an empty keyword, the same as the first
        // load.
        util.hideSoftInput(getActivity());
        getStus(search.getText().toString().trim());
    }

    /** The teacher's classes (those with a student named like key), then their students named like key. */
    @Background
    void getStus(String key) {
        try {
            // key is stored before the request so the later per-class requests in getStuMessage
            // send the same keyword.
            this.key = key;
            app.initService(services);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("keyword", key);
            // The raw body is handed to refreshUi, which parses it as a Team on the main thread.
            refreshUi(services.queryClazzAndDormWithString(params).getBody());
        } catch (Exception e) {
            e.printStackTrace();
            showNetBreakView();
        }
    }

    @UiThread
    void refreshUi(String info) {
        // A null Team or one without classes leaves both lists empty, so showView(2) shows the
        // no-students panel. Three classes instead give parent and child a size of 3 with empty
        // student lists, then showView(1), then requests for "0", "1" and "2".
        Team team = new Gson().fromJson(info, Team.class);
        parent.clear();
        child.clear();
        if (team != null && team.classes != null) {
            for (Data d : team.classes) {
                parent.add(d);
                child.add(new ArrayList<Student>());
            }
        }
        // initView runs before sendChildRequest so the adapter exists when a reply reaches
        // explist.
        initView();
        showView(parent.isEmpty() ? 2 : 1);
        sendChildRequest();
    }

    @UiThread
    void initView() {
        // The first load builds the adapter around the parent and child list objects; later loads
        // pass the same lists through updateData.
        if (adapter == null) {
            adapter = new StudentChatExpandableAdapter(child, parent, getActivity(), explistview, null);
            explistview.setAdapter(adapter);
        } else {
            adapter.updateData(parent, child, 0);
        }
    }

    /** Asks for the students of every class shown. */
    @UiThread
    void sendChildRequest() {
        for (int i = 0; i < parent.size(); i++) {
            // The position travels as a string and is parsed back in getStuMessage.
            getStuMessage(String.valueOf(i));
        }
    }

    /** The students of the class at position info whose names hold the key searched for. */
    @Background
    void getStuMessage(String info) {
        int position = Integer.parseInt(info);
        try {
            // The class object is captured so that the reply can later be matched against it.
            final Data d = parent.get(position);
            MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
            params.add("clazz", d.id);
            params.add("hasdorm", "0");
            // sorttype comes from the class itself, so each group keeps its own student order;
            // hasdorm is fixed.
            params.add("sorttype", d.sorttype);
            params.add("keyword", key);
            final Student[] students = new Gson().fromJson(services.queryAllStudentWithString(params).getBody(), Student[].class);
            final int p = position;
            runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // The reply is applied only if position p still holds this exact class object.
                    // A new search or reload in between puts new Data objects into parent, so a
                    // late reply is dropped instead of filling the wrong group.
                    if (p < child.size() && p < parent.size() && parent.get(p) == d) {
                        child.get(p).clear();
                        // A null parse result leaves the group empty but still expanded.
                        if (students != null) {
                            for (Student s : students) {
                                child.get(p).add(s);
                            }
                        }
                        explist(p);
                    }
                }
            });
        } catch (Exception e) {
            // A failure for one class is only logged: its group stays empty, and the other groups
            // are not affected.
            e.printStackTrace();
        }
    }

    @UiThread
    void explist(int groupPosition) {
        // notifyDataSetChanged redraws all groups, while only the group just filled is expanded.
        adapter.notifyDataSetChanged();
        explistview.expandGroup(groupPosition);
    }

    /** A class whose sort order changed reloads its students. */
    void runGetSortStudent(Intent intent) {
        // A missing extra gives -1; that value and any index past the current classes are ignored.
        int groupPosition = intent.getIntExtra("groupPosition", -1);
        if (groupPosition >= 0 && groupPosition < parent.size()) {
            getStuMessage(String.valueOf(groupPosition));
        }
    }

    /** 0 or 1 the students, 2 no students, 3 loading, 4 the conversations. */
    @UiThread
    void showView(int index) {
        // Every call hides the no-authority panel; indexes 0 and 1 behave the same, showing the
        // student list with neither the empty nor the loading panel.
        re_noauthority.setVisibility(View.GONE);
        rl_progress_tm.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
        rl_sleep.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        rl_nodata.setVisibility(View.GONE);
        re_stuList.setVisibility(index < 4 ? View.VISIBLE : View.GONE);
        re_conversionList.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
        if (index == 4) {
            conversations.clear();
            // The ids are read again from the chat client's conversation map on each call, so the
            // tab reflects conversations started since it was last shown.
            conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().keySet());
            List<String> names = new ArrayList<String>();
            for (String id : conversations) {
                UserMessageEntity.DataBean user = DemoHelper.getInstance().getMapMessage(id);
                names.add(user == null ? id : user.name);
            }
            listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        }
    }

    @UiThread
    void showNetBreakView() {
        // Only the student list is hidden; the conversation panel keeps whatever visibility it
        // had.
        rl_nodata.setVisibility(View.VISIBLE);
        re_stuList.setVisibility(View.GONE);
    }

    @UiThread
    public void runInUIThread(Runnable runnable) {
        // The runnable runs directly, and @UiThread puts the whole call on the main thread;
        // getStuMessage relies on this before touching child.
        runnable.run();
    }

    @Background
    public void runInBackgroundThread(Runnable runnable) {
        // Counterpart of runInUIThread: @Background puts the runnable on a worker thread.
        runnable.run();
    }

    static class ViewHolder extends RelativeLayout {
        TextView name;
        TextView location;
        TextView tv_class;
        ImageView portrait;
        View view_bottom;
        View view_top;

        public ViewHolder(Context context) {
            super(context);
        }
    }

    /**
     * Tab entry with a title only; both icon ids are 0.
     */
    static class Tab implements CustomTabEntity {
        private final String title;

        Tab(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
