/*
 * Turns a list of custom form field descriptions into ready-to-add Android widgets, in one of two
 * flavours: editable form fields (createAllEditViews) or read-only detail fields
 * (createAllDetailViews). Each list builder reads a field's numeric type string, hands the field
 * to a matching per-type factory method, and collects the results in input order. The factories
 * read the field's title, required/editable flags, options, content, files or photos, and preload
 * saved values into the widget. The instance keeps one mutable request-code counter, so each
 * widget that launches another screen gets its own code across every call on the same instance.
 */
package com.zendetro.a.utils;

import com.zendetro.a.network.NetworkConfig;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendetro.a.activitys.market.FileItem;
import com.zendetro.a.beans.common.PicFile;
import com.zendetro.a.beans.common.WQLocation;
import com.zendetro.a.beans.cusform.CustomFormSingleViewData;
import com.zendetro.a.widget.BaseCustomerVew;
import com.zendetro.a.widget.ChooseFileView;
import com.zendetro.a.widget.CustomChooseBaseDataView;
import com.zendetro.a.widget.CustomEditTextView;
import com.zendetro.a.widget.CustomFormGroupView;
import com.zendetro.a.widget.CustomMulitChoiceView;
import com.zendetro.a.widget.CustomSingleChoiceView;
import com.zendetro.a.widget.CustomTextFieldView;
import com.zendetro.a.widget.CustomTimePickView;
import com.zendetro.a.widget.GetPicturesView;
import com.zendetro.a.widget.MyLocationView;
import com.zendetro.a.widget.PictureGridView;
import com.zendetro.wqzs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds the Context used to build every widget and to read dimensions and strings, plus the
 * running request-code counter; callers reuse one instance per form so that the codes stay
 * distinct.
 */
public class CusFormViewListCreater {

    private Context context;
    /**
     * Next request code to hand out; it starts at 0x11 and each use post-increments it. Picture
     * views take two codes (camera then gallery), while file, base-data and group views take one
     * each. For example, a picture field followed by a file field gets 0x11 and 0x12, then 0x13.
     */
    private int requestCode = 0x11;

    public CusFormViewListCreater(Context context) {
        this.context = context;
    }

    /**
     * 创建全部的编辑cusviewlist
     */
    public List<BaseCustomerVew> createAllEditViews(List<CustomFormSingleViewData> viewDatas) {
        // The result is never null; a null or empty input list returns this empty list.
        List<BaseCustomerVew> cusViewList = new ArrayList<>();
        if (viewDatas != null && viewDatas.size() > 0) {
            int topBottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_XS);
            int leftRightMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_M);
            // One LayoutParams instance is shared by every edit widget built in this call: full
            // width, wrapped height, horizontal margins from index_border_margin and no vertical
            // margin. Changing it on one view changes all of them.
            LinearLayout.LayoutParams commonViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int leftRightMargin_m = context.getResources().getDimensionPixelOffset(R.dimen.index_border_margin);
            commonViewParams.setMargins(leftRightMargin_m, 0, leftRightMargin_m, 0);
            for (CustomFormSingleViewData data : viewDatas) {
                // The type string must be numeric; Integer.parseInt throws NumberFormatException
                // otherwise, and that ends the whole build rather than skipping the field.
                final int type = Integer.parseInt(data.getType());
                switch (type) {
                    case 1: {//1 单行文本框
                        CustomEditTextView editTextView = createEditTextView(data, commonViewParams);
                        cusViewList.add(editTextView);
                        break;
                    }
                    case 2: {//2 单选框
                        CustomSingleChoiceView SingleChoiceView = createSingleChoiceView(data, commonViewParams);
                        cusViewList.add(SingleChoiceView);
                        break;
                    }
                    case 3: {//3 多选框
                        CustomMulitChoiceView mulitChoiceView = createMulitChoiceView(data, commonViewParams);
                        cusViewList.add(mulitChoiceView);
                        break;
                    }
                    case 4: {//4 客户选择
                        CustomChooseBaseDataView chooseCustomerView = createChooseCustomerView(data, commonViewParams);
                        cusViewList.add(chooseCustomerView);
                        break;
                    }
                    case 5: {//5 到期时间
                        CustomTimePickView timePickerView = createTimePickerView(data, commonViewParams);
                        cusViewList.add(timePickerView);
                        break;
                    }
                    case 6: {//6 定位组件
                        MyLocationView locateView = createLocateView(data, commonViewParams);
                        cusViewList.add(locateView);
                        break;
                    }
                    case 7: {//7 多张照片
                        GetPicturesView getPicturesView = createGetPicsView(data, commonViewParams);
                        cusViewList.add(getPicturesView);
                        break;
                    }
                    case 8: {//8 表单组
                        CustomFormGroupView groupView = createGroupView(data, commonViewParams);
                        cusViewList.add(groupView);
                        break;
                    }
                    case 9: {//9 下拉框
                        CustomSingleChoiceView SingleChoiceView = createSingleChoiceView(data, commonViewParams);//下拉框的type在处理时与单选框一样
                        cusViewList.add(SingleChoiceView);
                        break;
                    }
                    case 10: {//10 多行文本输入
                        CustomTextFieldView textFieldView = createTextFieldView(data, commonViewParams);
                        cusViewList.add(textFieldView);
                        break;
                    }
                    case 11: { //11 选择文件
                        ChooseFileView fileView = createChooseFileView(data, commonViewParams);
                        cusViewList.add(fileView);
                        break;
                    }
                    // Unknown type numbers produce no widget, so the returned list can be shorter
                    // than the input.
                    default:
                        break;
                }
            }
        }
        return cusViewList;
    }

    /**
     * 创建单行文本editview
     */
    public CustomEditTextView createEditTextView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        CustomEditTextView editTextView = new CustomEditTextView(context);
        editTextView.setLayoutParams(params);
        editTextView.setTitle(data.getTitle());
        // A flag counts as set only when its string is exactly "1"; null, empty or any other text
        // such as "true" gives false. Every factory below uses the same rule.
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        editTextView.setMaxCount(data.getInputLength());
        // Maps the field subType to the input-mode number passed to the widget: 1→1, 2→2, 3→5,
        // 4→2, 5→3, and anything else falls back to 1. A non-numeric subType throws from parseInt.
        final int subType = Integer.parseInt(data.getSubType());
        switch (subType) {
            case 1:
                editTextView.updateViewSettings(isEditable, isRequired, 1, true);
                break;
            case 2:
                editTextView.updateViewSettings(isEditable, isRequired, 2, true);
                break;
            case 3:
                editTextView.updateViewSettings(isEditable, isRequired, 5, true);
                break;
            case 4:
                editTextView.updateViewSettings(isEditable, isRequired, 2, true);
                break;
            case 5:
                editTextView.updateViewSettings(isEditable, isRequired, 3, true);
                break;
            default:
                editTextView.updateViewSettings(isEditable, isRequired, 1, true);
                break;
        }
        editTextView.setTag(data.getId());
        // Content is read through toString(), so the field must always carry a non-null content
        // object, even for a new empty form.
        editTextView.setValue(data.getContent().toString());
        return editTextView;
    }

    /**
     * 创建单选组件
     */
    public CustomSingleChoiceView<String> createSingleChoiceView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        CustomSingleChoiceView<String> singleChoiceView = new CustomSingleChoiceView<>(context);
        singleChoiceView.setLayoutParams(params);
        singleChoiceView.setTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        singleChoiceView.updateViewSettings(isEditable, isRequired);
        if (!TextUtils.isEmpty(data.getOptions())) {
            // Options are stored as one string with "|||" between entries; the pipes are escaped
            // because split takes a regular expression in which | means alternation. For example,
            // "Red|||Green" gives ["Red", "Green"]. Arrays.asList returns a fixed-size list backed
            // by the array.
            String[] dataListContent = data.getOptions().split("\\|\\|\\|");
            List<String> dataList = Arrays.asList(dataListContent);
            singleChoiceView.setDataList(dataList, false);
        }
        singleChoiceView.setTag(data.getId());
        // The saved value is selected by its text, so it has to match one of the option strings to
        // be shown as chosen.
        if (!TextUtils.isEmpty(data.getContent().toString()))
            singleChoiceView.setChoosedData(data.getContent().toString());
        return singleChoiceView;
    }

    /**
     * 创建多选组件
     */
    public CustomMulitChoiceView<String> createMulitChoiceView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        CustomMulitChoiceView<String> mulitChoiceView = new CustomMulitChoiceView<>(context);
        mulitChoiceView.setLayoutParams(params);
        mulitChoiceView.setTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        mulitChoiceView.updateViewSettings(isEditable, isRequired);
        if (!TextUtils.isEmpty(data.getOptions())) {
            String[] dataListContent = data.getOptions().split("\\|\\|\\|");
            List<String> dataList = Arrays.asList(dataListContent);
            mulitChoiceView.setDataList(dataList, false);
        }
        mulitChoiceView.setTag(data.getId());
        if (!TextUtils.isEmpty(data.getContent().toString())) {
            // Saved multi-choice content uses the same "|||" separator as the options. The list is
            // passed as the selection and a comma-joined copy becomes the display text, so "A|||B"
            // is selected as [A, B] and shown as "A,B".
            String[] contents = data.getContent().toString().split("\\|\\|\\|");
            List<String> choosedList = Arrays.asList(contents);
            mulitChoiceView.setChoosedData(choosedList);
            String str = "";
            for (int i = 0; i < choosedList.size(); i++) {
                if (i == 0)
                    str += choosedList.get(i);
                else
                    str += "," + choosedList.get(i);
            }
            mulitChoiceView.setText(str);
        }
        return mulitChoiceView;
    }

    /**
     * 创建时间选择view
     */
    public CustomTimePickView createTimePickerView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        CustomTimePickView timePickView = new CustomTimePickView(context);
        timePickView.setLayoutParams(params);
        timePickView.setTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        timePickView.updateViewSettings(isEditable, isRequired);
        // Maps subType to the picker mode: 9→1, 10→4, 11→2, and any other value falls back to mode
        // 1.
        final int subType = Integer.parseInt(data.getSubType());
        switch (subType) {
            case 9:
                timePickView.setMode(1);
                break;
            case 10:
                timePickView.setMode(4);
                break;
            case 11:
                timePickView.setMode(2);
                break;
            default:
                timePickView.setMode(1);
                break;
        }
        timePickView.setTag(data.getId());
        if (!TextUtils.isEmpty(data.getContent().toString())) {
            try {
                // Saved content must look like "yyyy-MM-dd HH:mm:ss". It is parsed in the device's
                // default time zone and then copied field by field into a GregorianCalendar for
                // the picker.
                Date date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(data.getContent().toString());
                // Date 的年份从 1900 起算，月份从 0 起算
                timePickView.setDate(new GregorianCalendar(date.getYear() + 1900, date.getMonth(), date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds()));
            } catch (ParseException e) {
                // Content in any other format is only logged, and the picker opens without a
                // preset date instead of failing the form.
                e.printStackTrace();
            }

        }
        return timePickView;
    }

    /**
     * 定位组件
     */
    public MyLocationView createLocateView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        MyLocationView locationView = new MyLocationView(context);
        locationView.setLayoutParams(params);
        locationView.setTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        locationView.setRequired(isRequired);
        // An editable location field shows the refresh control and either restores a saved
        // position or starts a fresh fix. A read-only one shows only the map button and never
        // starts locating.
        if (isEditable) {
            locationView.setRefreshViewVisible(true);
            if (!TextUtils.isEmpty(data.getContent().toString())) {//用户定位过
                String content = data.getContent().toString();
                // A saved location is "latitude|||longitude|||address" and is used only when it
                // splits into exactly three parts. An address containing "|||", or an empty
                // address (split drops trailing empty strings, so "30.1|||120.2|||" gives two
                // parts), leaves the view without a preset location.
                String[] contents = content.split("\\|\\|\\|");
                if (contents.length == 3) {
                    // A non-numeric latitude or longitude is swallowed here, so a bad saved value
                    // just shows no location rather than breaking the form.
                    try {
                        double latitude = Double.parseDouble(contents[0]);
                        double longitude = Double.parseDouble(contents[1]);
                        String addr = contents[2];
                        WQLocation wqLocation = new WQLocation();
                        wqLocation.setLatitude(latitude);
                        wqLocation.setLongitude(longitude);
                        wqLocation.setAddress(addr);
                        locationView.setCurrentLocation(wqLocation);
                    } catch (Exception e) {
                    }
                }
            } else {//没定位，开始定位
                // Locating starts only when there is no saved content. Saved content in the wrong
                // shape takes the branch above and neither restores a position nor starts a fix.
                locationView.startLocate();
            }
        } else {
            locationView.setToMapViewVisible(true);
            if (!TextUtils.isEmpty(data.getContent().toString())) {//用户定位过
                String content = data.getContent().toString();
                String[] contents = content.split("\\|\\|\\|");
                if (contents.length == 3) {
                    try {
                        double latitude = Double.parseDouble(contents[0]);
                        double longitude = Double.parseDouble(contents[1]);
                        String addr = contents[2];
                        WQLocation wqLocation = new WQLocation();
                        wqLocation.setLatitude(latitude);
                        wqLocation.setLongitude(longitude);
                        wqLocation.setAddress(addr);
                        locationView.setCurrentLocation(wqLocation);
                    } catch (Exception e) {
                    }
                }
            }
        }
        locationView.setTag(data.getId());
        return locationView;
    }

    /**
     * 多张照片组件
     */
    public GetPicturesView createGetPicsView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        GetPicturesView getPicturesView = new GetPicturesView(context);
        getPicturesView.setLayoutParams(params);
        getPicturesView.setTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        getPicturesView.setRequired(isRequired);
        // Camera and gallery get two consecutive codes, so a result can be routed back to this
        // view and to the right source.
        getPicturesView.setRequestCodeFromCamera(requestCode++);
        getPicturesView.setRequestCodeFromGallery(requestCode++);
        String options = data.getOptions();
        // Options choose the picture source mode: empty or "1" gives mode 1, "2" gives mode 2 and
        // "3" gives mode 3. Any other option text leaves the view's own default in place.
        if (TextUtils.isEmpty(options))
            getPicturesView.setPictureResourceMode(1);
        else if ("1".equals(options))
            getPicturesView.setPictureResourceMode(1);
        else if ("2".equals(options))
            getPicturesView.setPictureResourceMode(2);
        else if ("3".equals(options))
            getPicturesView.setPictureResourceMode(3);
        getPicturesView.setTag(data.getId());
        if (!TextUtils.isEmpty(data.getContent().toString())) {//用户拍过照
            String contentStr = data.getContent().toString();
            // Saved photos are comma-separated server-relative paths. Each one becomes a picture
            // of type 2 whose URL is BASE_FILE_URL followed by the path, so "a.jpg,b.jpg" restores
            // two pictures.
            String[] contents = contentStr.split(",");
            List<PicFile> savedPics = new ArrayList<>();
            PicFile picFile;
            for (String url : contents) {
                picFile = new PicFile();
                picFile.setPicType(2);
                picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + url);
                savedPics.add(picFile);
            }
            getPicturesView.setSavedInstancePics(savedPics);
        }
        return getPicturesView;
    }

    /**
     * 多行文本框 组件
     */
    public CustomTextFieldView createTextFieldView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        CustomTextFieldView textFieldView = new CustomTextFieldView(context);
        textFieldView.setLayoutParams(params);
        textFieldView.showTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        // Required fields get the "must input" hint string and optional fields get the plain input
        // hint, because this view shows its title through showTitle rather than setTitle.
        textFieldView.setHint(isRequired ? context.getResources().getString(R.string.please_input_must) : context.getResources().getString(R.string.please_input));
        textFieldView.updateViewSettings(isEditable, isRequired, true);
        textFieldView.setMaxCount(data.getInputLength());
        textFieldView.setTag(data.getId());
        // Empty content is written as "" so the field starts blank; content still has to be
        // non-null for toString().
        textFieldView.setValue(TextUtils.isEmpty(data.getContent().toString()) ? "" : data.getContent().toString());
        return textFieldView;
    }

    /**
     * 选择文件
     */
    public ChooseFileView createChooseFileView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        ChooseFileView chooseFileView = new ChooseFileView(context);
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        // Any existing file list forces the view read-only, whatever the editable flag says; only
        // a field without files can follow the flag.
        isEditable = TextUtils.isEmpty(data.getFiles()) ? isEditable : false;
        chooseFileView.setEditable(isEditable);//已有文件时不可编辑
        chooseFileView.setTitle(data.getTitle());
        chooseFileView.setLayoutParams(params);
        chooseFileView.setRequired(isRequired);
        // Like the picture views, each file view takes its own request code, so a file chosen in
        // a second file field is not handed to the first.
        chooseFileView.setRequestCode(requestCode++);
        String files = data.getFiles();
        if (!TextUtils.isEmpty(files)) {
            // Files are comma-separated paths. The length check matters because a string made only
            // of commas (for example ",") splits into an empty array, and then no list is
            // refreshed.
            String[] filePathArray = files.split(",");
            if (filePathArray.length > 0) {
                ArrayList<FileItem> fileItemList = new ArrayList<>();
                for (String path : filePathArray) {
                    FileItem fileItem = new FileItem();
                    fileItem.setFilePath(path);
                    // The file name is the text after the last "/" and the extension is the text
                    // after the last ".". For "docs/report.pdf" that gives "report.pdf" and "pdf".
                    // A path with no dot gets the whole path as its extension.
                    String[] pathNames = path.split("/");
                    String fileName = pathNames[pathNames.length - 1];
                    String[] strings = path.split("\\.");
                    String ext = strings[strings.length - 1];
                    fileItem.setFileName(fileName);
                    fileItem.setFileExt(ext);
                    fileItemList.add(fileItem);
                }
                chooseFileView.refreshList(fileItemList);
            }
        }
        return chooseFileView;
    }

    /**
     * 选择客户、设备、监测点View
     */
    public CustomChooseBaseDataView createChooseCustomerView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        CustomChooseBaseDataView chooseBaseDataView = new CustomChooseBaseDataView(context);
        chooseBaseDataView.setLayoutParams(params);
        chooseBaseDataView.setTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        final int subType = Integer.parseInt(data.getSubType());
        // Maps the subtypes listed here to the widget's data-kind numbers 1 to 4 in the same
        // order. Any other subType applies no settings at all.
        switch (subType) {//SubType：8：客户 17:监测点 18:项目 19:设备
            case 8:
                chooseBaseDataView.updateViewSettings(isEditable, isRequired, 1);
                break;
            case 17:
                chooseBaseDataView.updateViewSettings(isEditable, isRequired, 2);
                break;
            case 18:
                chooseBaseDataView.updateViewSettings(isEditable, isRequired, 3);
                break;
            case 19:
                chooseBaseDataView.updateViewSettings(isEditable, isRequired, 4);
                break;
        }
        // Taken after the subtype settings, so the view already knows which kind of data it will
        // pick when the result comes back under this code.
        chooseBaseDataView.setRequestCode(requestCode++);
        chooseBaseDataView.setTag(data.getId());
        // The saved choice is passed as plain text.
        if (!TextUtils.isEmpty(data.getContent().toString()))
            chooseBaseDataView.setChoosedData(data.getContent().toString());
        return chooseBaseDataView;
    }

    /**
     * 多个子项 组件
     */
    public CustomFormGroupView createGroupView(CustomFormSingleViewData data, LinearLayout.LayoutParams params) {
        CustomFormGroupView groupView = new CustomFormGroupView(context);
        groupView.setLayoutParams(params);
        groupView.setTitle(data.getTitle());
        boolean isRequired = TextUtils.isEmpty(data.getRequired()) ? false : data.getRequired().equals(String.valueOf(1));
        boolean isEditable = TextUtils.isEmpty(data.getEditable()) ? false : data.getEditable().equals(String.valueOf(1));
        groupView.updateViewSettings(isEditable, isRequired);
        // The view is first given the raw field. If child JSON is present, it is given the field
        // again below once the child rows have been filled in.
        groupView.setData(data);
        // The group's options string is used as the form id of the nested form.
        groupView.setFormId(data.getOptions());
        groupView.setRequestCode(requestCode++);
        groupView.setTag(data.getId());
        // childViewsData2 holds the nested entries as JSON: an array of rows, each an array of
        // field objects of the same shape as this one.
        if (!TextUtils.isEmpty(data.getChildViewsData2())) {
            Gson gson = new GsonBuilder().create();
            System.out.println("content=" + data.getContent().toString());
            List<List<CustomFormSingleViewData>> list = gson.fromJson(data.getChildViewsData2(), new TypeToken<List<List<CustomFormSingleViewData>>>() {
            }.getType());
            // This writes the parsed rows back into the caller's field object, so the input list
            // is changed as a side effect, and setData is repeated so the view sees the children.
            data.setChildViewsData(list);
            groupView.setData(data);
        }
        return groupView;
    }

    /**
     * 详情
     */
    public List<BaseCustomerVew> createAllDetailViews(List<CustomFormSingleViewData> viewDatas) {
        List<BaseCustomerVew> cusViewList = new ArrayList<>();
        if (viewDatas != null && viewDatas.size() > 0) {
            int topBottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_XS);
            int leftRightMargin = context.getResources().getDimensionPixelOffset(R.dimen.margin_M);
            // Detail views share one LayoutParams with margin_M on the left and right and
            // margin_XS above and below, unlike the edit views, which have no vertical margin.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
            for (CustomFormSingleViewData data : viewDatas) {
                final int type = Integer.parseInt(data.getType());
                switch (type) {
                    // Types 1 to 5 and 9 all become the same read-only single-line view, and
                    // createDetailEditTextView picks how to format each one from the type again.
                    case 1: //文本输入框
                        CustomEditTextView editTextView = createDetailEditTextView(data, contentParams);
                        cusViewList.add(editTextView);
                        break;
                    case 2: //单选框
                        editTextView = createDetailEditTextView(data, contentParams);
                        cusViewList.add(editTextView);
                        break;
                    case 3://多选框
                        editTextView = createDetailEditTextView(data, contentParams);
                        cusViewList.add(editTextView);
                        break;
                    case 4://选择客户、设备或监测点
                        editTextView = createDetailEditTextView(data, contentParams);
                        cusViewList.add(editTextView);
                        break;
                    case 5: //时间
                        editTextView = createDetailEditTextView(data, contentParams);
                        cusViewList.add(editTextView);
                        break;
                    case 6://定位
                        MyLocationView myLocationView = createDetailLocateView(data, contentParams);
                        cusViewList.add(myLocationView);
                        break;
                    case 7: //图片相册选择
                        PictureGridView pictureGridView = createDetailPicGridView(data, contentParams);
                        cusViewList.add(pictureGridView);
                        break;
                    case 8: //组合表单跳转
                        CustomFormGroupView customFormGroupView = createDetailGroupView(data, contentParams);
                        cusViewList.add(customFormGroupView);
                        break;
                    case 9: //下拉选择
                        editTextView = createDetailEditTextView(data, contentParams);
                        cusViewList.add(editTextView);
                        break;
                    case 10: //多行文本输入框
                        CustomTextFieldView textFieldView = createDetailTextFieldView(data, contentParams);
                        cusViewList.add(textFieldView);
                        break;
                    // Files reuse the editable factory, so this view follows the field's editable
                    // and files rules and also takes a request code from the shared counter.
                    case 11: //选择文件
                        ChooseFileView fileView = createChooseFileView(data, contentParams);
                        cusViewList.add(fileView);
                        break;
                    default:
                        break;
                }
            }
        }
        return cusViewList;
    }

    /**
     * 详情 单行输入框
     */
    public CustomEditTextView createDetailEditTextView(CustomFormSingleViewData singleViewData, LinearLayout.LayoutParams params) {
        // Parsed again here because this method can also be called directly, and the formatting
        // depends on the type.
        final int type = Integer.parseInt(singleViewData.getType());
        CustomEditTextView baseCustomerVew = new CustomEditTextView(context);
        baseCustomerVew.setLayoutParams(params);
        baseCustomerVew.setTitle(singleViewData.getTitle());
        baseCustomerVew.setHint("");
        // Read-only, not required, input mode 1, with an empty hint, so an empty value shows as a
        // blank line rather than a prompt.
        baseCustomerVew.updateViewSettings(false, false, 1, false);
        String content = "";
        switch (type) {
            case 1: //文本输入框
                // The content is cast to String, so a non-String content object throws
                // ClassCastException; a null content becomes "" through the final isEmpty check.
                content = (String) singleViewData.getContent();
                break;
            case 2: //单选框
                content = (String) singleViewData.getContent();
                break;
            case 9://下拉框
                content = (String) singleViewData.getContent();
                break;
            case 3://多选框
                // Multi-choice values are turned into a comma list: each part gets a trailing
                // comma and the last one is removed below. For example, "A|||B" becomes "A,B," and
                // then "A,B".
                String source = (String) singleViewData.getContent();
                if (!TextUtils.isEmpty(source)) {
                    String[] sourceArray = source.split("\\|\\|\\|");
                    String result = "";
                    for (String content2 : sourceArray) {
                        result += content2 + ",";
                    }
                    content = result;
                }
                if (!TextUtils.isEmpty(content) && content.endsWith(","))
                    content = content.substring(0, content.length() - 1);
                break;
            case 4://选择客户、设备或监测点
                content = (String) singleViewData.getContent();
                break;
            case 5: //时间
                content = (String) singleViewData.getContent();
                break;
        }
        // Types outside this switch keep content "", so the view shows an empty value instead of
        // null.
        baseCustomerVew.setValue(TextUtils.isEmpty(content) ? "" : content);
        return baseCustomerVew;
    }

    /**
     * 详情 定位组件
     */
    public MyLocationView createDetailLocateView(CustomFormSingleViewData singleViewData, LinearLayout.LayoutParams params) {
        MyLocationView locationView = new MyLocationView(context);
        locationView.setLayoutParams(params);
        locationView.setTitle(singleViewData.getTitle());
        locationView.setRequired(false);
        locationView.setToMapViewVisible(true);//设置显示跳转按钮
        // Same three-part "latitude|||longitude|||address" format as the editable view; any other
        // shape, or a number that fails to parse, shows the map button with no location.
        String content = (String) singleViewData.getContent();
        if (!TextUtils.isEmpty(content)) {
            String[] contentArray = content.split("\\|\\|\\|");
            if (contentArray.length == 3) {
                try {
                    double latitude = Double.parseDouble(contentArray[0]);
                    double longitude = Double.parseDouble(contentArray[1]);
                    String addr = contentArray[2];
                    WQLocation wqLocation = new WQLocation();
                    wqLocation.setLatitude(latitude);
                    wqLocation.setLongitude(longitude);
                    wqLocation.setAddress(addr);
                    locationView.setCurrentLocation(wqLocation);
                } catch (Exception e) {
                }
            }
        }
        return locationView;
    }


    /**
     * 详情 表单组
     */
    public CustomFormGroupView createDetailGroupView(CustomFormSingleViewData singleViewData, LinearLayout.LayoutParams params) {
        CustomFormGroupView groupView = new CustomFormGroupView(context);
        groupView.setLayoutParams(params);
        groupView.setTitle(singleViewData.getTitle());
        // The detail group is built editable and not required. Together with mode 2 below, the
        // user can open the nested form while the content is shown for viewing.
        groupView.updateViewSettings(true, false);
        // Child data is parsed only when JSON is present; without it, setData is never called and
        // the group carries only its title, mode and form id.
        String content = singleViewData.getChildViewsData2();
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new GsonBuilder().create();
            List<List<CustomFormSingleViewData>> list = gson.fromJson(content, new TypeToken<List<List<CustomFormSingleViewData>>>() {
            }.getType());
            singleViewData.setChildViewsData(list);
            groupView.setData(singleViewData);
        }
        // Mode and form id are set after the data, whether or not any child data was parsed.
        groupView.setMode(2);
        groupView.setFormId(singleViewData.getOptions());
        return groupView;
    }

    /**
     * 详情 PictureGridView
     */
    public PictureGridView createDetailPicGridView(CustomFormSingleViewData singleViewData, LinearLayout.LayoutParams params) {
        PictureGridView pictureGridView = new PictureGridView(context);
        pictureGridView.setLayoutParams(params);
        pictureGridView.setTitle(singleViewData.getTitle());
        // Detail pictures come from the photos string, not from content, using the same
        // comma-separated relative paths prefixed with BASE_FILE_URL.
        String content = singleViewData.getPhotos();
        List<PicFile> picFiles = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            String[] pictures = content.split(",");
            for (String s : pictures) {
                PicFile picFile = new PicFile();
                picFile.setPicType(2);
                picFile.setPicUrl(NetworkConfig.BASE_FILE_URL + s);
                picFiles.add(picFile);
            }
        }
        pictureGridView.setPictures(picFiles);
        // With no photos the grid is set to GONE, so it takes no space in the detail list.
        if (picFiles.size() > 0) pictureGridView.setVisibility(View.VISIBLE);
        else pictureGridView.setVisibility(View.GONE);
        return pictureGridView;
    }

    /**
     * 详情 多行文本框
     */
    public CustomTextFieldView createDetailTextFieldView(CustomFormSingleViewData singleViewData, LinearLayout.LayoutParams params) {
        CustomTextFieldView textFieldView = new CustomTextFieldView(context);
        textFieldView.setLayoutParams(params);
        textFieldView.setTitle(singleViewData.getTitle());
        // Every flag is false: not editable, not required, and the third setting is off, matching
        // the read-only single-line detail view.
        textFieldView.updateViewSettings(false, false, false);
        textFieldView.setHint("");
        // The same String cast as in the single-line detail view; null or empty content is shown
        // as "".
        String content = (String) singleViewData.getContent();
        textFieldView.setValue(TextUtils.isEmpty(content) ? "" : content);
        return textFieldView;
    }

}
