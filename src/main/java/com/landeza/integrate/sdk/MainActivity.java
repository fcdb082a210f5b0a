/*
 * Test activity that drives the ZYSDK facade: onCreate starts the SDK, registers an account-switch
 * listener and wires buttons that call account change, login, payment and role-data submission
 * with fixed sample values. Each callback reports through Toast, which moves to the UI thread, so
 * callers need not be on it. Lifecycle events, activity results and new intents are each forwarded
 * to ZYSDK. The back key and back press both go through the SDK exit flow instead of finishing
 * directly.
 */
package com.landeza.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.landeza.integrate.ZYSDK;
import com.landeza.integrate.bean.LoginResult;
import com.landeza.integrate.bean.PayParams;
import com.landeza.integrate.bean.SubmitExtraDataParams;
import com.landeza.integrate.callback.GameExitCallBack;
import com.landeza.integrate.callback.GameInitCallBack;
import com.landeza.integrate.callback.GameLoginCallBack;
import com.landeza.integrate.callback.GameNewPayCallBack;
import com.landeza.integrate.callback.GameSetDataBack;
import com.landeza.integrate.callback.SDKChangeAccCallBack;

import java.util.Random;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // ZYSDK gets the saved state and the activity right after the framework's own onCreate,
        // before any window setup.
        ZYSDK.onCreate(savedInstanceState, this);
        // requestWindowFeature must run before setContentView; once content is set, Android throws
        // an AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is looked up by name at run time, not through a generated R field;
        // getIdentifier returns 0 for an unknown name, which setContentView cannot inflate.
        setContentView(this.getResources().getIdentifier("cg_test_activity", "layout", this.getPackageName()));
        // initView needs the content view set first, because findViewById searches the inflated
        // layout.
        initView();
        // The SDK is started with the version string "0.1.0". Both results are shown through
        // runOnUiThread, which runs the toast at once on the UI thread or posts it there
        // otherwise.
        ZYSDK.initSDK(this, "0.1.0", new GameInitCallBack() {
            @Override
            public void initSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this, "初始化成功！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void initFail() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this, "初始化失败！", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        // When the SDK asks for an account switch, the activity opens a fresh login with an empty
        // second argument and reports each outcome with a toast.
        ZYSDK.sdkChangeAccListener(this, new SDKChangeAccCallBack() {
            @Override
            public void doSwitch() {
                Toast("doswich！");
                ZYSDK.login(MainActivity.this, "", new GameLoginCallBack() {
                    @Override
                    public void loginSuccess(LoginResult result) {
                        Toast("账号登录成功！");
                    }

                    @Override
                    public void loginFail() {
                        Toast("账号登录失败！");
                    }

                    @Override
                    public void loginCancel() {
                        Toast("账号登录取消！");
                    }
                });
            }
        });
    }

    /**
     * Each button is found by resource name. findViewById returns null when the layout lacks that
     * id, so every button given a listener below must exist in the layout, or setOnClickListener
     * fails.
     */
    public void initView() {
        Button loginViewBtn = (Button) this.findViewById(this.getResources().getIdentifier("login_view_btn", "id", this.getPackageName()));
        Button loginBtn = (Button) this.findViewById(this.getResources().getIdentifier("login_btn", "id", this.getPackageName()));
        Button payBtn = (Button) this.findViewById(this.getResources().getIdentifier("pay_btn", "id", this.getPackageName()));
        Button bindZoneBtn = (Button) this.findViewById(this.getResources().getIdentifier("bind_zone", "id", this.getPackageName()));
        Button pariseBtn = (Button) this.findViewById(this.getResources().getIdentifier("parise", "id", this.getPackageName()));
        Button shareBtn = (Button) this.findViewById(this.getResources().getIdentifier("share", "id", this.getPackageName()));
        Button inviteBtn = (Button) this.findViewById(this.getResources().getIdentifier("invite", "id", this.getPackageName()));
        // The login-view button calls changeAccount, not login; on success it only prints the
        // token and channelUserId to standard output.
        loginViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZYSDK.changeAccount(MainActivity.this, new GameLoginCallBack() {
                    @Override
                    public void loginSuccess(LoginResult result) {
                        System.out.println("token  ::::::: " + result.getToken() + "subChannel :::::");
                        System.out.println("model  ::::::: " + result.channelUserId);
                    }

                    @Override
                    public void loginFail() {
                        Toast("切换账号失败！");
                    }

                    @Override
                    public void loginCancel() {
                        Toast("切换账号取消！");
                    }
                });
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain login passes an empty string as the second argument, the same call the
                // switch listener makes.
                ZYSDK.login(MainActivity.this, "", new GameLoginCallBack() {
                    @Override
                    public void loginSuccess(LoginResult result) {
                        Toast("账号登录成功！");
                    }

                    @Override
                    public void loginFail() {
                        Toast("账号登录失败！");
                    }

                    @Override
                    public void loginCancel() {
                        Toast("账号登录取消！");
                    }
                });
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Random per click draws the order id from any int. Negatives such as
                // "-1532" appear as text, and repeats are possible.
                Random random = new Random();
                PayParams params = new PayParams();
                params.setOrderId(String.valueOf(random.nextInt()));
                // Server, role, product and price are fixed test values, so payments from this
                // button differ only in order id.
                params.setServerId("123");
                params.setRoleId("2989");
                params.setRoleLevel("99");
                params.setRoleName("oppoRoleName");
                params.setMoney("6");
                params.setCoinType("人民币");
                params.setProductId("2989");
                params.setProductName("大礼包");
                params.setProductDesc("商品描述");
                params.setrExInfo("额外参数");
                params.setNotifyUrl("www.fwhifwifewhfeiuwfhkjweopwjkgweogkwegwewege.comf");
                params.setCount(1);
                ZYSDK.startPay(MainActivity.this, params, new GameNewPayCallBack() {
                    @Override
                    public void paySuccess() {
                        Toast("支付成功！");

                    }

                    @Override
                    public void payFail() {
                        Toast("支付失败！");
                    }

                    @Override
                    public void payCancel() {
                        Toast("取消支付！");
                    }

                    // The transaction id reported here is ignored.
                    @Override
                    public void payTransactionId(String s) {

                    }
                });
            }
        });
        bindZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role data goes out with submit type 1 and fixed values; both setData results are
                // ignored, so nothing is shown.
                SubmitExtraDataParams params = new SubmitExtraDataParams();
                params.setServerId("123");
                params.setRoleLevel("99");
                params.setRoleId("lyss");
                params.setServerName("天涯过客");
                params.setRoleName("ss");
                params.setSubmitType(1);
                params.setRoleVIPLevel("34");
                params.setrExInfo("");
                ZYSDK.setData(MainActivity.this, params, new GameSetDataBack() {
                    @Override
                    public void setDataSuccess() {
                    }

                    @Override
                    public void setDataFail() {
                    }
                });
            }
        });


    }


    /**
     * exit hands the decision to the SDK. didExit forwards to ZYSDK.onBackPressed, while
     * cancelExit leaves the activity running.
     */
    private void exit() {
        ZYSDK.exit(this, new GameExitCallBack() {
            @Override
            public void didExit() {
                ZYSDK.onBackPressed();
            }

            @Override
            public void cancelExit() {
            }
        });
    }

    /**
     * msg is final so the anonymous Runnable can capture it. runOnUiThread lets a callback on any
     * thread show a toast.
     */
    public void Toast(final String msg) {

        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Resume is forwarded after super.onResume, so the activity is already resumed when ZYSDK sees
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ZYSDK.onResume();
    }

    /**
     * Every result returned to this activity is passed on, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZYSDK.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Pause is forwarded after the framework pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ZYSDK.onPause();
    }

    /**
     * ZYSDK.onDestroy runs before super.onDestroy, so the SDK is torn down before the activity
     * finishes its own destroy.
     */
    @Override
    protected void onDestroy() {
        ZYSDK.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back opens the SDK exit flow, as the back key does; its confirmation finishes the game.
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts. A held key repeats with a count above 0 and falls
        // through, so one long press opens one exit dialog. Returning true consumes the event, so
        // the default back handling does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 ) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents go to the SDK after the framework handles them; getIntent is not updated
        // here.
        super.onNewIntent(intent);
        ZYSDK.onNewIntent(intent);
    }
}
