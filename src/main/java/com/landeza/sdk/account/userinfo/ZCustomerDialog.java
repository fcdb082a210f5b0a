/*
 * Shows a full-screen customer-service help dialog where the user picks a question category, then
 * a question, then reads its answer. Builder creates the fragment and shows it under TAG. onCreate
 * takes the host activity, and every later step uses it to look up layouts, views, strings and
 * arrays by name through ResourceUtil. onStart makes the window immersive and full screen.
 * onCreateView wires the category list, the question list and the answer panel, which share the
 * questions and answers arrays. Leaving by the back arrow or the back key dismisses the dialog and
 * then calls isLogin on the game bar manager.
 */
package com.landeza.sdk.account.userinfo;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landeza.sdk.adapter.ProblemAdapter;
import com.landeza.sdk.adapter.QuestionAdapter;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.ResourceUtil;

public class ZCustomerDialog extends DialogFragment {
    public static final String TAG = "ZCustomerDialog";
    /**
     * Host activity used as the resource-lookup context; the constructor sets it and onCreate
     * overwrites it, so it is the current activity by the time views are built.
     */
    private Activity instance;
    private ListView mListView;
    private QuestionAdapter questionAdapter;
    /**
     * Holds the current category's questions; it and answers are replaced whenever a category is
     * picked and are read by index when a question is tapped.
     */
    private String[] questions;
    private String[] answers;

    private ListView vProblemLv;//问题类别
    private ProblemAdapter mProbemAdapter;
    /**
     * problemLl holds the question list and answerLl the answer view; each tap shows one of them
     * and hides the other.
     */
    LinearLayout problemLl;
    RelativeLayout answerLl;
    TextView questionTx;//问题
    TextView answerTx;//问题解答

    /**
     * instance must be an Activity. onCreate replaces it with the fragment's activity, which
     * resolves every resource id by name and supplies the string arrays.
     */
    public ZCustomerDialog(Context instance) {
        this.instance = (Activity) instance;
    }

    /**
     * For re-creation by the fragment manager; onCreate then takes the new activity.
     */
    public ZCustomerDialog() {
    }

    public static class Builder {
        private ZCustomerDialog create(Context context) {
            return new ZCustomerDialog(context);
        }

        /**
         * Returns null and shows nothing when fm is null; otherwise the new dialog is added with
         * TAG as its fragment tag.
         */
        public ZCustomerDialog show(Context context, FragmentManager fm) {
            if (null == fm) {
                Log.e(TAG, "show error : fragment manager is null.");
                return null;
            }

            ZCustomerDialog dialog = create(context);
            dialog.show(fm, TAG);
            return dialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = getActivity();
        // Removes the platform dialog frame and applies the style resource named dialog; this has
        // to run in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(instance, "dialog"));
        process();
    }

    private void process() {
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        // Hides the status and navigation bars and lays content out as if they were absent; with
        // IMMERSIVE, an edge swipe brings the bars back rather than any touch.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager windowManager = window.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);

        // Stretches the window over the full screen in both directions, centered.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;


        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout, view ids and strings are resolved by name at run time through ResourceUtil
        // with the host activity, not through generated R constants.
        View rootView=inflater.inflate(ResourceUtil.getLayoutId(instance, "zy_customer_activity"), container, false);

        TextView textView = rootView.findViewById(ResourceUtil.getId(instance, "bf_tv_title"));
        textView.setText(getResources().getString(ResourceUtil.getStringId(instance, "ui_custome_service_title")));
        FrameLayout frameLayout = rootView.findViewById(ResourceUtil.getId(instance, "bf_back_acc_head"));
        // The back arrow closes the dialog first and then calls isLogin on the game bar manager,
        // the same steps the back key takes below.
        rootView.findViewById(ResourceUtil.getId(instance,"bf_back_acount_head")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SDKGamesManager.getInstance().getGameBarManager().isLogin();

            }
        });



        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //关闭对话框，返回
                    dismiss();
                    SDKGamesManager.getInstance().getGameBarManager().isLogin();

                    return true;
                }
                return false;
            }
        });
        answerLl = rootView.findViewById(ResourceUtil.getId(instance, "layout_answer_list"));
        problemLl = rootView.findViewById(ResourceUtil.getId(instance, "layout_question_list"));
        //问题类别列表
        vProblemLv = rootView.findViewById(ResourceUtil.getId(instance, "cg_customer_problem"));
        questionTx = rootView.findViewById(ResourceUtil.getId(instance, "question_tx"));
        answerTx = rootView.findViewById(ResourceUtil.getId(instance, "answer_tx"));
        // Clicks only arrive after this method returns, so mListView, which is assigned further
        // down, is already set when this handler uses it.
        vProblemLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                mProbemAdapter.setSelectedPos(pos);
                //点击问题类别时，显示问题列表并隐藏问题解答
                problemLl.setVisibility(View.VISIBLE);
                answerLl.setVisibility(View.GONE);
                // Only positions 0 and 1 reload the arrays; any other category still toggles the
                // panels but keeps the previous questions, answers and adapter.
                switch (pos) {
                    case 0:
                        // questions and answers are indexed together on click, so each question
                        // array must match its answer array in length and order.
                        questions = instance.getResources().getStringArray(ResourceUtil.getArrayId(instance, "customer_question"));
                        answers = instance.getResources().getStringArray(ResourceUtil.getArrayId(instance, "customer_answer"));
                        questionAdapter = new QuestionAdapter(instance, questions);
                        mListView.setAdapter(questionAdapter);
                        break;
                    case 1://充值问题
                        questions = instance.getResources().getStringArray(ResourceUtil.getArrayId(instance, "customer_question_pay_type"));
                        answers = instance.getResources().getStringArray(ResourceUtil.getArrayId(instance, "ui_customer_answer_payment"));
                        questionAdapter = new QuestionAdapter(instance, questions);
                        mListView.setAdapter(questionAdapter);
                        break;
                }
            }
        });
        //问题类别
        String[] stringArray = getResources().getStringArray(ResourceUtil.getArrayId(instance, "customer_question_type"));
        mProbemAdapter = new ProblemAdapter(instance, stringArray);
        vProblemLv.setAdapter(mProbemAdapter);

        // The dialog opens on the first category's questions, the same arrays that category
        // position 0 loads above.
        mListView = rootView.findViewById(ResourceUtil.getId(instance, "list_view_question"));
        //默认显示第一个问题类别的问题列表
        questions = instance.getResources().getStringArray(ResourceUtil.getArrayId(instance, "customer_question"));
        answers = instance.getResources().getStringArray(ResourceUtil.getArrayId(instance, "customer_answer"));
        questionAdapter = new QuestionAdapter(instance, questions);

        mListView.setAdapter(questionAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Tapping a question swaps the list for the answer panel; for example, the third
                // row (pos 2) shows questions[2] above answers[2] from the arrays loaded last.
                problemLl.setVisibility(View.GONE);
                answerLl.setVisibility(View.VISIBLE);
                questionTx.setText(questions[pos]);
                answerTx.setText(answers[pos]);
            }
        });
        // A dialog holds one key listener, so this one replaces the listener set earlier; the back
        // key is consumed by returning true, and other keys fall through to the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //关闭对话框，返回
                    dismiss();
                    SDKGamesManager.getInstance().getGameBarManager().isLogin();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

}
