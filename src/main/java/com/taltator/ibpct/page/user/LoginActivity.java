/*
 * Runs the sign-in screen for email or phone accounts, with a history popup of saved accounts, an
 * optional Google sign-in and links to registration and password reset. Static start methods pass
 * intent extras that onCreate reads into fields, and these decide whether a default account is
 * prefilled and whether the home page opens afterwards. Picking a saved account can fill in its
 * stored password, and isPasswordNeedMD tracks whether the password field holds such a stored
 * value or typed input. A login runs as WorkManager work, which loginListen observes. A Room
 * observer on the runtime data then opens the home page and closes this screen once the login
 * status turns true.
 */
package com.taltator.ibpct.page.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.LoginRecordPopupWindow;
import com.taltator.ibpct.model.Repository;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppRuntimeData;
import com.taltator.ibpct.model.room.entity.LoginAccount;
import com.taltator.ibpct.page.base.BaseActivity;
import com.taltator.ibpct.page.home.HomeActivity;
import com.taltator.ibpct.tools.KLog;
import com.taltator.ibpct.tools.LinkTextViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startWithOutPassword(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Stores false under the no-password key, so onCreate sets shouldAutoFillPassword to false
        // instead of leaving its default.
        intent.putExtra(LOGIN_ACCOUNT_WITHOUT_PWD_KEY, false);
        context.startActivity(intent);
    }

    public static void startAddAccount(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A value of 0 puts the screen in the mode where no home page opens after login, and
        // login() passes this mode to the view model as shouldStartHome == 0.
        intent.putExtra(SHOULD_START_HOME_KEY, 0);
        context.startActivity(intent);
    }

    /**
     * 添加账号时使用，带入默认账号，登录后不开启主页。
     */
    public static void startWithAccountAddAccount(Context context, String account) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LOGIN_ACCOUNT_DEF_KEY, account);
        intent.putExtra(SHOULD_START_HOME_KEY, 0);
        context.startActivity(intent);
    }

    public static void startWithAccount(Context context, String account) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LOGIN_ACCOUNT_DEF_KEY, account);
        context.startActivity(intent);
    }

    /**
     * True while the password field holds text typed by the user. It turns false only when a saved
     * password from the history has been filled in, and login() passes it along so the view model
     * can tell the two cases apart.
     */
    private boolean isPasswordNeedMD = true;
    private LoginViewModel loginViewModel;
    private EditText usernameEditText;
    private EditText passwordEditText;
    private View accountClearView;
    private View passwordClearView;
    private View savePasswordTextView;
    private ImageView passwordShowCtrlImageView;
    private TextView loginButton;
    private LoginRecordPopupWindow loginRecordPopupWindow;
    private boolean savePasswordStatus = true;//记住密码状态 默认为 true

    /**
     * Mirror of the Room account list. The popup's click and delete callbacks look up entries here
     * by matching the account string.
     */
    private final List<LoginAccount> histories = new ArrayList<>();
    private String loginAccountDef = "";
    /**
     * Set by loginListen. The runtime-data observer checks it to decide whether a no-home screen
     * may close at once.
     */
    private boolean isExecLogin = false;//是否执行登录动作
    //设置账户历史的默认选择
    private boolean isSetAccountRecord = false;
    //保存本地账号时的密码是否需要填充，根据本地账号是否保存密码字段判断
    private boolean shouldAutoFillPassword = false;

    private static final String SHOULD_START_HOME_KEY = "sthk";
    private int shouldStartHome = 1;//是否开启主页 1默认 开启 0 不开启
    private ActivityResultLauncher<Void> googleLoginLauncher;

    private static final String LOGIN_ACCOUNT_WITHOUT_PWD_KEY = "login_no_pwd_k";
    private static final String LOGIN_ACCOUNT_DEF_KEY = "login_account_k";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusColor(getColorIntByRes(R.color.white), getColorIntByRes(R.color.hintText));
        super.onCreate(savedInstanceState);
        // Resets the shared cache flag on every creation. In no-home mode, when no login has run
        // here, the runtime observer closes the page only if this flag is null or later set to
        // TRUE.
        Repository.getInstance().putCacheData("can_close_page_register", false);
        setContentView(R.layout.myls_hs_activity_login);
        getBaseRootView().setBackgroundResource(R.color.white);
        getCustomTitleView().getRootView().setBackgroundResource(R.color.white);
        getCustomTitleView().setTitleContent("");
        Intent intent = getIntent();
        // Each extra is read only when present, so a missing extra leaves the field default in
        // place (shouldStartHome stays 1, loginAccountDef stays empty).
        if (intent.hasExtra(LOGIN_ACCOUNT_WITHOUT_PWD_KEY)) {
            shouldAutoFillPassword = intent.getBooleanExtra(LOGIN_ACCOUNT_WITHOUT_PWD_KEY, true);
        }
        if (intent.hasExtra(SHOULD_START_HOME_KEY)) {
            shouldStartHome = intent.getIntExtra(SHOULD_START_HOME_KEY, 1);
        }
        if (intent.hasExtra(LOGIN_ACCOUNT_DEF_KEY)) {
            loginAccountDef = intent.getStringExtra(LOGIN_ACCOUNT_DEF_KEY);
        }
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        accountClearView = findViewById(R.id.account_clear);
        passwordClearView = findViewById(R.id.password_clear);
        savePasswordTextView = findViewById(R.id.to_save_password);
        savePasswordTextView.setActivated(savePasswordStatus);
        passwordShowCtrlImageView = findViewById(R.id.password_show_ctrl);
        usernameEditText.setHint(getString(R.string.Email) + "/" + getString(R.string.mobile));

        // A passed-in account is shown in the field and also stops the history observer from
        // filling in its first record.
        if (!TextUtils.isEmpty(loginAccountDef)) {
            usernameEditText.setText(loginAccountDef);
        }
        View wechatLoginView = findViewById(R.id.wechat_login);
        View googleLoginView = findViewById(R.id.google_login);
        wechatLoginView.setVisibility(View.GONE);
        // Activity Result launchers must be registered before the activity reaches STARTED, which
        // is why this happens inside onCreate.
        googleLoginLauncher = registerForActivityResult(googleLoginResult, new ActivityResultCallback<String>() {
            @Override
            public void onActivityResult(String token) {
                // parseResult returns an empty string for any result other than RESULT_OK, so a
                // cancelled or failed Google flow does nothing here.
                if (!TextUtils.isEmpty(token)) {
                    showLoading(R.string.login_loading);
                    loginViewModel.googleLogin(LoginActivity.this, token);
                    loginListen();
                }
            }
        });
        wechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        googleLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contract's input type is Void, so null is the only argument to pass.
                googleLoginLauncher.launch(null);
            }
        });
        loginButton = findViewById(R.id.login);
        findViewById(R.id.to_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed account text is handed to the reset flow so the user does not have
                // to type it again.
                String input = usernameEditText.getText().toString().trim();
                ForgetPasswordCheckEmailActivity.start(LoginActivity.this, input);
            }
        });
        savePasswordTextView.setOnClickListener(v -> {
            // Flips the remember-password choice. The current value is sent with each login as
            // savePasswordStatus.
            boolean status = !savePasswordStatus;
            savePasswordStatus = status;
            v.setActivated(status);
        });
        accountClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                usernameEditText.setText("");
                usernameEditText.requestFocus();
                // When the password came from a saved record, clearing the account also clears
                // that password and marks later input as typed, so the stored secret is never
                // paired with a different account.
                if (!isPasswordNeedMD) {
                    passwordEditText.getText().clear();
                    isPasswordNeedMD = true;
                }
            }
        });
        passwordShowCtrlImageView.setEnabled(true);
        passwordShowCtrlImageView.setVisibility(View.VISIBLE);
        passwordShowCtrlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag under password_show_ctrl holds the current visibility, and a
                // missing tag counts as hidden. For example, the first tap reads false, stores
                // true, shows the visible icon and switches to plain text.
                boolean oldShow = isShow(v);
                v.setTag(R.id.password_show_ctrl, !oldShow);
                if (oldShow) {
                    passwordShowCtrlImageView.setImageResource(R.mipmap.password_invisible);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordShowCtrlImageView.setImageResource(R.mipmap.password_visible);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method has
                // been swapped.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });
        TextView registerTextView = findViewById(R.id.to_register);
        // Two text pieces, a prompt and the register word. The span below is stored under key 1,
        // which matches the index of the register text in regStr.
        String[] regStr = new String[2];
        regStr[0] = getString(R.string.not_register_user);
        regStr[1] = getString(R.string.register);

        Map<Integer, ClickableSpan> regClick = new HashMap<>();
        ClickableSpan registerSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RegisterActivity.start(LoginActivity.this);
            }
        };

        regClick.put(1, registerSpan);
        LinkTextViewUtils.linkText3(registerTextView, regStr, regClick, getColorIntByRes(R.color.red));
        // A tap anywhere on the text view also opens registration, not just on the linked span.
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(LoginActivity.this);
            }
        });

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action on the password field runs the same login as the
                // button. Returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });
        passwordClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEditText.setText("");
                passwordEditText.requestFocus();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        //添加记录功能
        setAccountEditListener();
        passwordEditText.addTextChangedListener(afterTextChangedListener);
        // Acts only when the stored login status is true. In the normal mode (1) it starts the
        // home page and then finishes. In no-home mode (0) it finishes straight away after a login
        // run from this page. Otherwise it finishes only if the cache flag is null or TRUE, so an
        // already signed-in state does not close the add-account screen by itself.
        AppDatabaseIml.getInstance().getAppRuntimeDatabase().appRuntimeDataDao().query().observe(this, new Observer<AppRuntimeData>() {
            @Override
            public void onChanged(AppRuntimeData appRuntimeData) {
                if (appRuntimeData != null && appRuntimeData.isLoginStatus()) {
                    if (shouldStartHome == 1) {
                        HomeActivity.start(LoginActivity.this);
                    }
                    if (shouldStartHome == 0 && !isExecLogin) {
                        final Object devDataOb = Repository.getInstance().getCacheData("can_close_page_register");
                        if (devDataOb == null) {
                            finish();
                        } else {
                            if (Boolean.TRUE.equals(devDataOb)) {
                                finish();
                            }
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Reads the visibility flag kept in the view tag. Anything that is not a Boolean, including no
     * tag at all, counts as hidden.
     */
    private boolean isShow(@NonNull View v) {
        Object ob = v.getTag(R.id.password_show_ctrl);
        if (ob instanceof Boolean) {
            return (boolean) ob;
        }
        return false;
    }

    /**
     * Watches the password field. It enforces that a filled-in saved password cannot be partly
     * edited, and it keeps the clear button and login button in step with the text.
     */
    private final TextWatcher afterTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            KLog.d("debug TextWatcher beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            KLog.d("debug TextWatcher onTextChanged isPasswordNeedMD = " + isPasswordNeedMD);
            // Any edit to a saved password wipes the whole field. For example, with stored "abc"
            // and the user typing "d", the field becomes "abcd" and is emptied 50 ms later.
            // Posting the clear avoids changing the text inside onTextChanged, which TextWatcher
            // forbids. The flag is already true when that clear fires again, so it does not
            // repeat.
            if (!isPasswordNeedMD) {
                passwordShowCtrlImageView.setEnabled(true);
                passwordShowCtrlImageView.setVisibility(View.VISIBLE);
                passwordEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passwordEditText.getText().clear();
                    }
                }, 50);
            }
            isPasswordNeedMD = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String passwordStr = s.toString();
            passwordClearView.setVisibility(passwordStr.length() > 0 ? View.VISIBLE : View.GONE);
            String username = usernameEditText.getText().toString().trim();
            // The password length is checked untrimmed here, while the username is trimmed. A
            // username of only spaces therefore keeps the button disabled.
            if (passwordStr.length() > 0 && username.length() > 0) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    };
    /**
     * 第三方登录
     */
    public ActivityResultContract<Void, String> googleLoginResult = new ActivityResultContract<Void, String>() {
        @Override
        public Intent createIntent(@NonNull Context context, Void input) {
            return new Intent(context.getPackageName() + ".GOOGLE_LOGIN_PAGE");
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                return intent.getStringExtra("google_login_key");
            }
            return "";
        }
    };

    private void setAccountEditListener() {

        // Posted so that the field has been laid out and getMeasuredWidth returns its real width,
        // which the popup uses as its own width. loginRecordPopupWindow stays null until this
        // runs, which is why every other use checks it for null.
        usernameEditText.post(new Runnable() {
            @Override
            public void run() {
                loginRecordPopupWindow = new LoginRecordPopupWindow(LoginActivity.this, usernameEditText.getMeasuredWidth());
                loginRecordPopupWindow.setLoginHistoryListener(new LoginRecordPopupWindow.LoginHistoryListener() {
                    @Override
                    public void clickItem(String usermail) {
                        String user = "";
                        for (LoginAccount loginAccount : histories) {
                            // Only an entry whose account equals the chosen string is applied, and
                            // the loop stops at the first match.
                            if (usermail.equals(loginAccount.account)) {
                                user = usermail;
                                usernameEditText.getText().clear();
                                usernameEditText.setText(user);
                                usernameEditText.setSelection(user.length());
                                // The record's savePassword value of 1 decides both whether its
                                // password is filled in and the remember-password toggle.
                                shouldAutoFillPassword = loginAccount.savePassword == 1;
                                //同时点击item 也带入是否记住密码状态
                                savePasswordStatus = shouldAutoFillPassword;
                                savePasswordTextView.setActivated(savePasswordStatus);
                                String password = loginAccount.password;
                                // The watcher is taken off around setText so that filling in the
                                // stored password does not trigger the wipe-on-edit logic. The
                                // show toggle is hidden and disabled while a stored password is in
                                // the field, and isPasswordNeedMD is set to false before the
                                // watcher is put back.
                                if (!TextUtils.isEmpty(password) && shouldAutoFillPassword) {
                                    passwordShowCtrlImageView.setImageResource(R.mipmap.password_invisible);
                                    passwordShowCtrlImageView.setEnabled(false);
                                    passwordShowCtrlImageView.setVisibility(View.GONE);
                                    //点击历史账号不需要紧接着输入
                                    passwordEditText.removeTextChangedListener(afterTextChangedListener);
                                    passwordEditText.getText().clear();
                                    passwordEditText.setText(password);
                                    passwordClearView.setVisibility(View.VISIBLE);
                                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                    isPasswordNeedMD = false;
                                    passwordEditText.addTextChangedListener(afterTextChangedListener);
                                } else if (!isPasswordNeedMD) {
                                    passwordEditText.getText().clear();
                                    isPasswordNeedMD = true;
                                }
                                // Only enables the button here, so an empty password leaves the
                                // button in whatever state the watchers last set.
                                if (!TextUtils.isEmpty(passwordEditText.getText())) {
                                    loginButton.setEnabled(true);
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void deleteItem(final String user) {
                        for (LoginAccount loginAccount : histories) {
                            if (user.equals(loginAccount.account)) {
                                // Room queries are not allowed on the main thread by default, so
                                // the delete runs on a new thread. The list observer below then
                                // refreshes histories and the popup.
                                new Thread(() -> AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().delete(loginAccount)).start();
                                break;
                            }
                        }
                    }
                });
                AppDatabaseIml.getInstance().getAppDatabase().loginAccountDao().query().observe(LoginActivity.this, new Observer<List<LoginAccount>>() {
                    @Override
                    public void onChanged(List<LoginAccount> newData) {
                        // Replaces the whole local copy so that the lookups in clickItem and
                        // deleteItem match the current database rows.
                        histories.clear();
                        histories.addAll(newData);
                        if (loginRecordPopupWindow != null) {
                            loginRecordPopupWindow.setData(newData);
                            // An empty list closes the popup, since there is nothing left to
                            // choose.
                            if (newData == null || newData.isEmpty()) {
                                loginRecordPopupWindow.dismiss();
                            }
                        }
                        //需要添加默认登录数据
                        if (TextUtils.isEmpty(loginAccountDef)) {
                            if (!isSetAccountRecord) {
                                isSetAccountRecord = true;
                                if (newData != null && newData.size() > 0) {
                                    // The first row of the list is used as the default account.
                                    LoginAccount loginAccount = newData.get(0);//默认第一条
                                    if (loginAccount != null) {
                                        String pwd = loginAccount.password;
                                        usernameEditText.setText(loginAccount.account);
                                        shouldAutoFillPassword = loginAccount.savePassword == 1;
                                        savePasswordStatus = shouldAutoFillPassword;
                                        savePasswordTextView.setActivated(savePasswordStatus);
                                        if (shouldAutoFillPassword) {
                                            // The password watcher is already attached at this
                                            // point. Because isPasswordNeedMD is still true during
                                            // this setText, the watcher does not clear the field.
                                            // Setting the flag to false only afterwards is what
                                            // keeps the stored password from being wiped.
                                            passwordEditText.setText(pwd);
                                            if (!TextUtils.isEmpty(passwordEditText.getText())) {
                                                loginButton.setEnabled(true);
                                            }
                                            if (!TextUtils.isEmpty(pwd)) {
                                                isPasswordNeedMD = false;
                                                passwordShowCtrlImageView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
        // Watches the account field. It shows the clear button for non-empty text, shows or hides
        // the history popup according to the popup's inputFilter result for the trimmed text, and
        // re-checks the login button.
        TextWatcher accountTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputString = s.toString();
                if (!TextUtils.isEmpty(inputString)) {
                    accountClearView.setVisibility(View.VISIBLE);
                } else {
                    accountClearView.setVisibility(View.GONE);
                }
                if (loginRecordPopupWindow != null) {
                    if (loginRecordPopupWindow.inputFilter(inputString.trim())) {
                        if (!loginRecordPopupWindow.isShowing()) {
                            loginRecordPopupWindow.show(usernameEditText);
                        }
                    } else {
                        if (loginRecordPopupWindow.isShowing()) {
                            loginRecordPopupWindow.dismiss();
                        }
                    }
                }
                //更新渲染
                String pwd = passwordEditText.getText().toString().trim();
                // Unlike the password watcher, this checks the untrimmed account length together
                // with the trimmed password.
                if (inputString.length() > 0 && pwd.length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        };
        usernameEditText.addTextChangedListener(accountTextWatcher);
    }

    /**
     * Both values are trimmed before the empty check, so input made of spaces only shows the
     * empty-field message and no login starts.
     */
    private void login() {
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showMessage(R.string.paw_null);
        } else {
            showLoading(R.string.login_loading);
            // Starts the login in the view model before loginListen, which reads the work id that
            // this call is expected to set.
            loginViewModel.login(LoginActivity.this, username, password, isPasswordNeedMD, shouldStartHome == 0, savePasswordStatus);
            loginListen();
        }
    }

    private void loginListen() {
        // Marks that a login has run on this page, so the runtime observer may finish the screen
        // even in no-home mode.
        isExecLogin = true;
        WorkManager.getInstance(LoginActivity.this).getWorkInfoByIdLiveData(loginViewModel.getCurrentWorkId()).observe(this, workInfo -> {
            KLog.d("debug Login state = " + workInfo.getState());
            // Reacts only to finished states. Any end state other than SUCCEEDED counts as a
            // failure and shows the "ret_key" output message if it has one. The result is then
            // written back through updateLoginStatus.
            if (workInfo.getState().isFinished()) {
                dismissLoading();
                boolean loginSuccess = true;
                if (workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                    String msg = workInfo.getOutputData().getString("ret_key");
                    KLog.d("debug Login msg = " + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        showMessage(msg);
                    }
                    loginSuccess = false;
                }
                loginViewModel.updateLoginStatus(loginSuccess);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes a popup that is still showing and drops its listener before the activity goes
        // away, so the popup no longer calls back into this activity.
        if (loginRecordPopupWindow != null && loginRecordPopupWindow.isShowing()) {
            loginRecordPopupWindow.dismiss();
        }
        if (loginRecordPopupWindow != null) {
            loginRecordPopupWindow.setLoginHistoryListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        if (loginRecordPopupWindow != null) {
            loginRecordPopupWindow.dismiss();
        }
    }
}
