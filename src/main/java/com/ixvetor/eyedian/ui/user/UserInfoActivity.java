/*
 * Shows the logged-in user's profile (avatar, account, name, birthday, gender) and lets the user
 * edit it before saving. initView fills the views from AppContext's stored login info. The
 * birthday is chosen in a date picker, the gender in a single-choice dialog, and the avatar
 * through the image chooser inherited from BaseImageChooseActivity. On save, modifyUserInfo sends
 * the name, the memberSex field, the birthday text and the inherited thumbnail through
 * AppContext.updateMember. The returned user then replaces the stored login info. memberSex is the
 * state shared between loading, the gender dialog and saving.
 */
package com.ixvetor.eyedian.ui.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Euser;
import com.ixvetor.eyedian.bean.URLs;
import com.ixvetor.eyedian.common.RoundedTransformation;
import com.ixvetor.eyedian.ui.BaseImageChooseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.bean.Result;
import net.ixvetor.app.common.BaseStringUtils;
import net.ixvetor.app.common.BaseUIHelper;

/**
 * 功能描述: 用户个人信息
 */
public class UserInfoActivity extends BaseImageChooseActivity
        implements View.OnClickListener {
    private ImageView user_icon;
    private TextView et_user_account;
    private EditText et_user_name;
    private TextView et_user_birthday;
    private TextView et_user_gender;
    /**
     * Used only to fill the views; saving reads its values back from the views and memberSex
     * rather than from this object.
     */
    private Euser user;
    private Button btn_modify;
    private AppContext ac;
    /**
     * Gender code sent on save: "1" means male and "0" means female. It starts as the stored value
     * and changes only when an item is picked in the gender dialog.
     */
    private String memberSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object is cast to AppContext, which supplies the login info and the
        // member API calls used below.
        ac = (AppContext) getApplication();
        setContentView(R.layout.activity_user_info);
        ((TextView) findViewById(R.id.head_title)).setText(getString(R.string.user_info_title));
        ((ImageView) findViewById(R.id.action_bar_back)).setOnClickListener(this);
        // Must run after setContentView, because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    private void initView() {
        user = ac.getLoginInfo();
        this.user_icon = (ImageView) findViewById(R.id.user_icon);
        this.et_user_account = (TextView) findViewById(R.id.et_user_account);
        this.et_user_name = (EditText) findViewById(R.id.et_user_name);
        this.et_user_birthday = (TextView) findViewById(R.id.et_user_birthday);
        this.et_user_gender = (TextView) findViewById(R.id.et_user_gender);
        this.btn_modify = (Button) findViewById(R.id.btn_modify);
        this.btn_modify.setOnClickListener(this);
        this.et_user_birthday.setOnClickListener(this);
        this.et_user_gender.setOnClickListener(this);

        // Any stored code other than "1" or "0" leaves the gender view with whatever text the
        // layout gives it.
        memberSex = user.memberSex;
        if ("1".equals(memberSex))
            this.et_user_gender.setText(getString(R.string.male));
        if ("0".equals(memberSex))
            this.et_user_gender.setText(getString(R.string.female));

        this.et_user_name.setText(user.memberPetName);
        // Puts the cursor after the prefilled name so typing appends to it.
        this.et_user_name.setSelection(user.memberPetName.length());
        this.et_user_account.setText(user.memberAccountNum);
        this.et_user_birthday.setText(user.memberBirthday);

        // The stored image path is appended to the server base URL; if loading fails, or until it
        // finishes, the default user icon is shown.
        String url = URLs.getURL() + user.memberImg;
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.ic_user_icon)
                .error(R.drawable.ic_user_icon)
                .transform(new RoundedTransformation(100, 0))
                .into(user_icon);
        // Tapping the avatar goes to the inherited editerClickListener; the chosen image is
        // previewed by getImgByChoose.
        user_icon.setOnClickListener(editerClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_user_birthday:
                // The birthday text is "yyyy-MM-dd" with months 1 to 12, while DatePicker months
                // run 0 to 11, so both branches convert between the two.
                final int year, month, day;

                final String dateStr = this.et_user_birthday.getText().toString();
                if (TextUtils.isEmpty(dateStr)) {
                    // With no birthday yet, the picker opens on 1 January 1990; the default month
                    // 0 is already 0-based, so no subtraction is applied here.
                    year = DEFAULT_BIRTHDAY_YEAR;
                    month = DEFAULT_BIRTHDAY_MONTH;
                    day = DEFAULT_BIRTHDAY_DAY;
                    BaseUIHelper.showDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            String month;
                            // Month and day are zero-padded to two digits; for example monthOfYear
                            // 6 becomes "07" and dayOfMonth 5 becomes "05", giving "1992-07-05".
                            if ((monthOfYear + 1) < 10) {
                                month = "0" + (monthOfYear + 1);
                            } else {
                                month = (monthOfYear + 1) + "";

                            }
                            String day;
                            if (dayOfMonth < 10) {
                                day = "0" + dayOfMonth;
                            } else {
                                day = dayOfMonth + "";
                            }
                            et_user_birthday.setText(year + "-" + month + "-" + day);
                        }
                    }, year, month, day);
                } else {
                    // For example "1992-07-05" splits into year 1992, month 7 and day 5, and the
                    // picker then receives month 6 (July).
                    String[] dateArr = dateStr.split("-");
                    year = Integer.valueOf(dateArr[0]);
                    month = Integer.valueOf(dateArr[1]);
                    day = Integer.valueOf(dateArr[2]);
                    BaseUIHelper.showDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            String month;
                            if ((monthOfYear + 1) < 10) {
                                month = "0" + (monthOfYear + 1);
                            } else {
                                month = (monthOfYear + 1) + "";

                            }
                            String day;
                            if (dayOfMonth < 10) {
                                day = "0" + dayOfMonth;
                            } else {
                                day = dayOfMonth + "";
                            }
                            et_user_birthday.setText(year + "-" + month + "-" + day);
                        }
                    }, year, month - 1, day);
                }
                break;
            case R.id.et_user_gender:
                final String sex = this.et_user_gender.getText().toString();
                // Index of the item to preselect: 0 (male) only when the current text equals the
                // male label; any other text, including an empty one, preselects 1 (female).
                int choice = !sex.equals(getString(R.string.male)) ? 1 : 0;
                new AlertDialog.Builder(UserInfoActivity.this)
                        .setTitle(getString(R.string.please_choose_sex))
                        .setSingleChoiceItems(new String[]{getString(R.string.male),
                                        getString(R.string.female)}, choice,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Item order matches the array above: index 0 is male
                                        // (code "1") and index 1 is female (code "0").
                                        if (which == 0) {
                                            memberSex = "1";
                                            UserInfoActivity.this.et_user_gender.setText(getString(R.string.male));
                                        } else if (which == 1) {
                                            memberSex = "0";
                                            UserInfoActivity.this.et_user_gender.setText(getString(R.string.female));
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                break;
            case R.id.btn_modify:
                modifyUserInfo();
                break;
            case R.id.action_bar_back:
                finish();
                break;
        }
    }

    private void modifyUserInfo() {
        String user_name = et_user_name.getText().toString();
        if (BaseStringUtils.isEmpty(user_name)) {
            Toast.makeText(this, "请填写真实姓名！", Toast.LENGTH_SHORT).show();
        } else {
            // The birthday is sent exactly as displayed in "yyyy-MM-dd" form, and theThumbnail is
            // the inherited field rather than a value set in this class.
            ac.updateMember(this, user_name, memberSex, et_user_birthday.getText().toString(), theThumbnail, new ApiRequestListener<Result>() {
                @Override
                public void requestFinished(Result res, String meg, int code) {
                    // On success the response's msg holds the updated user as JSON; it replaces
                    // the stored login info so other screens read the new values.
                    Euser user = JSON.parseObject(res.msg, Euser.class);
                    ac.saveLoginInfo(user);
                    // RESULT_OK lets the calling activity know the profile changed before this
                    // screen closes.
                    setResult(RESULT_OK);
                    UserInfoActivity.this.finish();
                }

                @Override
                public void requestFailed(Result res, String meg, int code) {
                }
            });
        }
    }

    @Override
    public void getImgByChoose(String theThumbnail) {
        // Previews the chosen local image file in the avatar view with the same placeholder and
        // rounding as the server image; nothing is uploaded until save.
        Picasso.with(this)
                .load(new File(theThumbnail))
                .placeholder(R.drawable.ic_user_icon)
                .error(R.drawable.ic_user_icon)
                .transform(new RoundedTransformation(100, 0))
                .into(user_icon);
    }

    /**
     * 日期选择按钮的默认年份
     */
    private static final int DEFAULT_BIRTHDAY_YEAR = 1990;

    /**
     * 日期选择按钮的默认月份
     */
    private static final int DEFAULT_BIRTHDAY_MONTH = 0;

    /**
     * 日期选择按钮的默认天数
     */
    private static final int DEFAULT_BIRTHDAY_DAY = 1;
}
