/*
 * Shows and changes a device's license-plate recognition country setting, built on the smart-alarm
 * base screen. The country row opens a list dialog filled from the JSON sub-attribute read with
 * getActionOptions(). Picking an entry sends its position back as "country" under that same option
 * value. showContent reads the sub-attribute again to label the row with the current country. The
 * image-library row opens CarLibActivity, and the detection-period text view is handed to the base
 * class through getTimeTextView.
 */
package com.taltator.ibpct.page.device.config.nvr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltator.ibpct.R;
import com.taltator.ibpct.dialog.ListOptionsDialogFragment;
import com.taltator.ibpct.page.device.config.BaseSmartAlarmActivity;
import com.taltator.ibpct.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelCarCompaActivity extends BaseSmartAlarmActivity {
    /**
     * Starts with no extras, unlike ChannelLink2Activity, because the url and option value are
     * fixed by deviceConfigUrl and getActionOptions.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,ChannelCarCompaActivity.class);
        context.startActivity(intent);
    }
    private TextView countryStateTextView,detectionPeriodStateTextView;
    private ListOptionsDialogFragment listOptionsDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViewModel();
    }

    private void initView(){
        countryStateTextView = findViewById(R.id.country_detection_period_state);
        detectionPeriodStateTextView = findViewById(R.id.detection_period_state);
        findViewById(R.id.face_image_library).setOnClickListener(v -> {
            CarLibActivity.start(requireActivity());});
        findViewById(R.id.country_detection_period).setOnClickListener(v -> {
            // The dialog and its listener are built once, on the first click, and then reused;
            // later clicks only refresh its option list and selection.
            if(listOptionsDialogFragment==null){
                listOptionsDialogFragment = new ListOptionsDialogFragment();
                listOptionsDialogFragment.setListener(new ListOptionsDialogFragment.OptionsListener() {
                    @Override
                    public void onOption(int index, int reqCount) {
                        // The chosen index is sent as the new "country" value, e.g. picking the
                        // second entry sends {"country":1}. isWaitSettingBack is set together with
                        // the loading indicator before the request goes out.
                        if(deviceConfig!=null){
                            showLoading();isWaitSettingBack = true;
                            try {
                                JSONObject packets = new JSONObject();
                                packets.put("country",index);
                                deviceConfig.setting(getActionOptions(),packets.toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            // The sub-attribute is expected to be JSON with a "current" code and an "array" of
            // codes. Text that does not parse is caught below, which leaves the list empty and
            // nothing selected.
            String itemState = deviceConfig.querySubAttr(getActionOptions(),"");
            String selectItem = "";
            List<String> listOptions = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(itemState);
                String current = jsonObject.optString("current");
                JSONArray array = jsonObject.optJSONArray("array");
                if(array!=null){
                    // Each array element adds exactly one option, in the same order, so a list
                    // position matches the position in the device's array. E.g. array
                    // ["NORMAL","US"] with current "US" gives the localized NORMAL label, then the
                    // Locale display name for "us", with the second preselected.
                    for(int i=0;i<array.length();i++){
                        String countryItem = array.optString(i);
                        if(TextUtils.equals(countryItem,"NORMAL")){
                            if(TextUtils.equals(countryItem,current)){
                                selectItem = getString(R.string.nation_NORMAL);
                            }
                            listOptions.add(getString(R.string.nation_NORMAL));
                        }else {
                            // Any code other than NORMAL becomes a country-only Locale, and its
                            // display name, taken in that same Locale, labels the option.
                            Locale defLocal = new Locale("",countryItem.toLowerCase(Locale.US));
                            String displayCountry = defLocal.getDisplayCountry(defLocal);
                            if(TextUtils.equals(countryItem,current)){
                                selectItem = displayCountry;
                            }
                            listOptions.add(displayCountry);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // If no element equals current, selectItem stays an empty string.
            listOptionsDialogFragment.setOptionsList(listOptions,selectItem);
            listOptionsDialogFragment.show(getSupportFragmentManager(),"car_country");
        });
    }


    @Override
    public void showContent() {
        super.showContent();
        // Parses the same way as the dialog but uses only "current". A missing "current" gives an
        // empty code and so an empty-region Locale.
        String attrString = deviceConfig.querySubAttr(getActionOptions(),"");
        try {
            JSONObject jsonObject = new JSONObject(attrString);
            String current = jsonObject.optString("current");
            if(TextUtils.equals(current,"NORMAL")){
                countryStateTextView.setText(R.string.nation_NORMAL);
            }else {
                Locale defLocal = new Locale("",current.toLowerCase(Locale.US));
                String displayCountry = defLocal.getDisplayCountry(defLocal);
                countryStateTextView.setText(displayCountry);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The base class gets only the period text view; this screen has no switch or area view, so
     * those getters return null.
     */
    @Override
    public TextView getTimeTextView() {
        return detectionPeriodStateTextView;
    }

    @Override
    public MySwitchView getMySwitchView() {
        return null;
    }

    @Override
    public View getAreaView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.myls_channel_car_compa_activity_layout;
    }

    @Override
    public String getShowTitle() {
        return getString(R.string.license_plate_recognition);
    }

    @Override
    public String deviceConfigUrl() {
        return "/api/event/license-plate-recognition";
    }

    @Override
    public int getActionOptions() {
        // This one option value is used both to query and to write the country sub-attribute.
        return -2147483422;
    }
}
