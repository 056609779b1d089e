/*
 * Collects a shop's details (names, licence number and address, street address, a
 * province/city/district choice and two photos) and sends them with the device location as an
 * activation request through the view model. onViewCreated reads the launch bundle, requests area
 * and terminal data for the id under "KEY_PARAMS3", and observes three LiveData streams: terminal
 * data prefills text fields, area data triggers initData, and the activation result stores login
 * info and moves on. The three area pickers share one district-list stream, and the level field
 * routes each reply to the city or district list. The submit handler checks the inputs in a fixed
 * order and stops at the first failure with a toast.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseLiveDataFragment;
import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.DistributorEntity;
import com.biz.crm.changchengdryred.entity.UserSalesAreaEntity;
import com.biz.crm.changchengdryred.fragment.usercenter.ChangeSalesmanFragment;
import com.biz.crm.changchengdryred.holder.ShopPhotoHolder;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.AMapLocationUtils;
import com.biz.crm.changchengdryred.utils.HeroDialogUtils;
import com.biz.crm.changchengdryred.viewmodel.UserAgreementViewModel;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 完善门店信息
 */

public class PerfectShopInformationFragment extends BaseLiveDataFragment<UserAgreementViewModel> {

  private EditText          mShopName;// 门店名称
  private EditText          mBusinessLicenseNum;//营业执照号码
  private EditText          mBusinessLicenseName;// 营业执照名称
  private EditText          mBusinessLicenseAddress;// 营业执照地址
  private EditText          mStreetAddress;// 街道地址
  private TextView          mAddressProvince;// 选择省
  private TextView          mAddressCitye;// 选择市
  private TextView          mAddressDistrict;// 选择区
  private LinearLayout      mLlPhoto;
  private ShopPhotoHolder   mShopPhoto;// 门店照片
  private ShopPhotoHolder   mBusinessLicensePhoto;// 营业执照照片
  private Button            mCommit;// 完成

  private TimePickerDialog datePickerDialog;

  /**
   * When true, the submit button opens the salesman confirmation dialog instead of checking inputs
   * and sending.
   */
  private boolean isUpdata = false;


  /**
   * Launch parameters read in onViewCreated and used again at submit: "KEY_PARAMS3" holds the
   * string id sent with every request, "KEY_PARAMS1" an int and "KEY_PARAMS2" a file path.
   */
  private Bundle bundle;

  /**
   * Path of the licence photo; it is set only after the submit checks have confirmed the file
   * exists.
   */
  private String businessLicensePhoto;// 营业执照照片

  /**
   * Read by the district-list observer: 2 routes a reply into cityList and 3 into districtList.
   * With the starting value of 1, any reply is dropped until a province has been picked.
   */
  private int level = 1;//表示当前选择省市区第几个

  private List<String> areas = new ArrayList<>();

  /**
   * Both lists stay null until the matching reply arrives and are reset to null when a parent area
   * changes, so the city and district pickers do nothing while they are null or empty.
   */
  private List<UserSalesAreaEntity.DistrictBean> cityList;
  private List<UserSalesAreaEntity.DistrictBean> districtList;

  //第一次加载回来数据
  private UserSalesAreaEntity userSalesAreaEntity;

  /**
   * The view model has to exist before onViewCreated, which uses mViewModel straight away.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    initViewModel(UserAgreementViewModel.class);
  }

  /**
   * Stops and releases the shared location helper that initView started; the submit handler later
   * reads its last location.
   */
  @Override public void onStop() {
    AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).stopLocation();
    AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).destroy();
    super.onStop();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_perfect_shop_information, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The launching intent must carry this bundle, because it is used below and at submit with no
    // null check.
    bundle = getActivity().getIntent().getBundleExtra("KEY_PARAMS1");
    initView(view);
    // Only the area observer and the activation observer hide this spinner; the terminal-data
    // reply leaves it on.
    setProgressVisible(true);
    mViewModel.getUserArea(bundle.getString("KEY_PARAMS3"));

    mViewModel.getTerminalData(bundle.getString("KEY_PARAMS3"));

    // Prefills four of the text fields from the terminal record; the user can still edit them
    // before submitting.
    mViewModel.getTerminaInfoData().observe(this, d -> {

      mShopName.setText(d.getManager());
      mBusinessLicenseNum.setText(d.getLicense());
      mBusinessLicenseName.setText(d.getName());
      mBusinessLicenseAddress.setText(d.getActualAddress());

    });
    mViewModel.getUserAreaLiveData().observe(this, d -> {
      setProgressVisible(false);
      userSalesAreaEntity = d;
      // With a null entity initData never runs, so the pickers and sample-photo listeners are
      // never wired, and submit stops at its entity check.
      if (userSalesAreaEntity == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_common_data_is_null));
      } else {
        //显示数据
        initData();
      }
    });
    // A successful activation saves the returned login info, opens the agreement screen and closes
    // this one, so this observer is the normal way out after submit.
    mViewModel.getNewActivationData().observe(this, d -> {
      setProgressVisible(false);
      UserModel.getInstance().setLoginInfo(d);
      FragmentParentActivity.startActivity(getBaseActivity(),
          SignatureActivityAgreementShopTypeFragment.class);
      finish();
    });
  }

  /**
   * Runs once the area entity has arrived, because the province list and sample image URLs all
   * come from it. Each picker keeps its chosen DistrictBean in its view tag, and the submit
   * handler reads it back from there.
   */
  private void initData() {
    // Each label starts as the "please select" string followed by its level name, and the same
    // text is restored when a parent choice clears it.
    mAddressProvince.setText(getString(R.string.tv_common_please_elect) + getString(R.string.tv_common_province));
    mAddressProvince.setOnClickListener(view -> {
      HeroDialogUtils.showListDialogOIfS2(getBaseActivity(), userSalesAreaEntity.getDistrictList(),
          s -> {
            mAddressProvince.setTag(s);
            mAddressProvince.setText(s.getName());
            // level tells the shared district-list observer which list the next response fills, so
            // it must be set before the request goes out. Picking a new province clears both child
            // lists and picks so stale cities or districts cannot be offered or sent.
            level = 2;
            cityList = null;
            districtList = null;
            mAddressCitye.setTag(null);
            mAddressCitye.setText(getString(R.string.tv_common_please_elect) + getString(R.string.tv_common_city));
            mAddressDistrict.setTag(null);
            mAddressDistrict.setText(getString(R.string.tv_common_please_elect) + getString(R.string.tv_common_district));
            mViewModel.getDistrictBeanListInfo(level, s.getId());//去获取市
          });
    });
    mAddressCitye.setText(getString(R.string.tv_common_please_elect) + getString(R.string.tv_common_city));
    mAddressCitye.setOnClickListener(view -> {
      // Tapping the city label before a province reply has filled cityList does nothing.
      if (!Lists.isEmpty(cityList)) {
        HeroDialogUtils.showListDialogOIfS2(getBaseActivity(), cityList, s -> {
          mAddressCitye.setTag(s);
          mAddressCitye.setText(s.getName());
          // Picking a new city clears only the district list and pick and sets level 3 so the
          // reply lands in districtList.
          level = 3;
          districtList = null;
          mAddressDistrict.setTag(null);
          mAddressDistrict.setText(getString(R.string.tv_common_please_elect) + getString(R.string.tv_common_district));
          mViewModel.getDistrictBeanListInfo(level, s.getId());//去获取区
        });
      }
    });
    mAddressDistrict.setText(getString(R.string.tv_common_please_elect) + getString(R.string.tv_common_district));
    mAddressDistrict.setOnClickListener(view -> {
      // The district picker only records a choice; the last level sends no further request.
      if (!Lists.isEmpty(districtList)) {
        HeroDialogUtils.showListDialogOIfS2(getBaseActivity(), districtList, s -> {
          mAddressDistrict.setTag(s);
          mAddressDistrict.setText(s.getName());
        });
      }
    });
    // One observer serves both levels. For example, picking a province sets level to 2, so the
    // reply becomes cityList; picking a city then sets level to 3, so the next reply becomes
    // districtList. An empty or null reply only shows a toast, and the list just reset to null
    // stays null.
    mViewModel.getDistrictBeanList().observe(this, list -> {
      if (Lists.isEmpty(list)) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_common_data_is_null));
      } else {
        if (level == 2) {
          cityList = list;
        } else if (level == 3) {
          districtList = list;
        }
      }
    });
    if (Lists.isNotEmpty(userSalesAreaEntity.getAgentVo())) {
      List<String> distributorName = Lists.newArrayList();
      for (DistributorEntity distributorEntity : userSalesAreaEntity.getAgentVo()) {
        distributorName.add(distributorEntity.getAgentName());
      }

    }
    // Tapping either photo's example shows a sample image whose URL comes from the area entity,
    // with its own requirement text.
    mShopPhoto.setListener(v -> {
      HeroDialogUtils.showSamplePhotoDialog(getBaseActivity(),
              getString(R.string.toast_photo_example),
              getString(R.string.dialog_shop_photo_demand),
              userSalesAreaEntity.getStoreImgUrl());
    });
    mBusinessLicensePhoto.setListener(v -> {
      HeroDialogUtils.showSamplePhotoDialog(getBaseActivity(),
              getString(R.string.toast_photo_example),
              getString(R.string.dialog_business_license_photo_demand),
              userSalesAreaEntity.getBusinessImgUrl());
    });
  }

  private void initView(View view) {
    // Location starts as soon as the view is built so that a fix may already exist when submit
    // reads it; onStop stops it again.
    AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).startLocation();
    setTitle(R.string.text_perfect_shop_info);

    mShopName = findViewById(R.id.ed_shop_name);
    mBusinessLicenseNum = findViewById(R.id.ed_business_license_num);
    mBusinessLicenseName = findViewById(R.id.ed_business_license_name);
    mBusinessLicenseAddress = findViewById(R.id.ed_business_license_address);
    mStreetAddress = findViewById(R.id.ed_street_address);
    mAddressProvince = findViewById(R.id.tv_address_province);
    mAddressCitye = findViewById(R.id.tv_address_city);
    mAddressDistrict = findViewById(R.id.tv_address_district);
    mLlPhoto = findViewById(R.id.ll_photo);
    mCommit = findViewById(R.id.btn_commit);

    // Both photo holders are added to the same container, the shop photo first and the licence
    // photo below it.
    mShopPhoto = ShopPhotoHolder.createViewHolder(getBaseActivity(), mLlPhoto, 1, true);
    mShopPhoto.setTitle(R.string.ed_shop_information_shop_photo);

    mShopPhoto.exampleIsRight();
    mBusinessLicensePhoto = ShopPhotoHolder.createViewHolder(getBaseActivity(), mLlPhoto, 1, true);
    mBusinessLicensePhoto.setTitle(R.string.ed_shop_information_business_license_photo);

    mBusinessLicensePhoto.exampleIsRight();
    // The checks run in this order: salesman flag, area entity, the five text fields, both photos,
    // then province, city and district. The first failure shows a toast and returns, so at most
    // one message appears per tap.
    RxUtil.click(mCommit).subscribe(s -> {
      //是否更换了业务员
      if (isUpdata) {
        createDialog();
        return;
      }

      if (userSalesAreaEntity == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_parameter_is_null));
        return;
      }
      if (TextUtils.isEmpty(mShopName.getText())) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.tv_shop_information_shop_name)
            + getString(R.string.toast_parameter_is_null));
        return;
      }
      if (TextUtils.isEmpty(mBusinessLicenseNum.getText())) {
        ToastUtils.showLong(getBaseActivity(),
            getString(R.string.ed_shop_information_business_license_num));
        return;
      }
      if (TextUtils.isEmpty(mBusinessLicenseName.getText())) {
        ToastUtils.showLong(getBaseActivity(),
            getString(R.string.ed_shop_information_business_license_name));
        return;
      }
      if (TextUtils.isEmpty(mBusinessLicenseAddress.getText())) {
        ToastUtils.showLong(getBaseActivity(),
            getString(R.string.ed_shop_information_business_license_address));
        return;
      }
      if (TextUtils.isEmpty(mStreetAddress.getText())) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.tv_shop_information_street_address)
            + getString(R.string.toast_parameter_is_null));
        return;
      }

      // Needs at least one image path, and the file at the first path must still exist on disk;
      // only that first image is sent.
      if (Lists.isEmpty(mShopPhoto.getImgList()) || !new File(
          mShopPhoto.getImgList().get(0)).exists()) {
        ToastUtils.showLong(getBaseActivity(),
            getString(R.string.toast_photo_is_null) + getString(R.string.ed_shop_information_shop_photo));
        return;
      }
      if (Lists.isEmpty(mBusinessLicensePhoto.getImgList()) || !new File(
          mBusinessLicensePhoto.getImgList().get(0)).exists()) {
        ToastUtils.showLong(getBaseActivity(),
            getString(R.string.toast_photo_is_null) + getString(R.string.ed_shop_information_business_license_photo));
        return;
      }
      businessLicensePhoto = mBusinessLicensePhoto.getImgList().get(0);

      // Tags are set only by the picker callbacks and cleared whenever a parent level changes, so
      // these checks mean a full province, city and district chain has been picked.
      if (mAddressProvince.getTag() == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_area_is_null));
        return;
      }
      UserSalesAreaEntity.DistrictBean province =
          (UserSalesAreaEntity.DistrictBean) mAddressProvince.getTag();
      if (province == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_area_is_null));
        return;
      }
      if (mAddressCitye.getTag() == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_area_is_null));
        return;
      }
      UserSalesAreaEntity.DistrictBean citye =
          (UserSalesAreaEntity.DistrictBean) mAddressCitye.getTag();
      if (citye == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_area_is_null));
        return;
      }
      if (mAddressDistrict.getTag() == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_area_is_null));
        return;
      }
      UserSalesAreaEntity.DistrictBean district =
          (UserSalesAreaEntity.DistrictBean) mAddressDistrict.getTag();
      if (district == null) {
        ToastUtils.showLong(getBaseActivity(), getString(R.string.toast_area_is_null));
        return;
      }
      // When location is off, a message dialog offers two actions: one sends the request anyway
      // with whatever location is available, and the other opens the GPS settings and sends
      // nothing.
      if (!AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).isOpen()) {
        HeroDialogUtils.showMessageDialog(getContext(), getString(R.string.toast_location_title),
            getString(R.string.toast_location_content), a -> {
              Location location =
                  AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext())
                      .showLocation();
              // With no location fix, empty strings are sent for latitude and longitude instead of
              // blocking the submit.
              String latitude = "";
              String longitude = "";
              if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
              }

              // The spinner is hidden by the activation observer when the result arrives.
              getBaseActivity().setProgressVisible(true);
              // The argument list matches the one in the location-on branch below: the bundle int
              // is sent as a string, the file at the "KEY_PARAMS2" path is sent with the two
              // photos, and each area is sent as name plus id string.
              mViewModel.putNewActivation(latitude, longitude,
                  bundle.getString("KEY_PARAMS3"), mShopName.getText().toString(),
                  mBusinessLicenseNum.getText().toString(),
                  mBusinessLicenseName.getText().toString(),
                  mBusinessLicenseAddress.getText().toString(),
                  mStreetAddress.getText().toString(), province.getName(),
                  String.valueOf(province.getId()), citye.getName(), String.valueOf(citye.getId()),
                  district.getName(), String.valueOf(district.getId()), userSalesAreaEntity,
                  String.valueOf(bundle.getInt("KEY_PARAMS1")),
                  new File(bundle.getString("KEY_PARAMS2")),
                  new File(mShopPhoto.getImgList().get(0)), TextUtils.isEmpty(businessLicensePhoto)
                      ? null : new File(businessLicensePhoto));
            }, a -> {
              AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).openGPS(getActivity());
            });
      } else {
        // Location is on, so the request goes out directly with the last location the helper
        // reports.
        Location location =
            AMapLocationUtils.getInstance(getBaseActivity().getApplicationContext()).showLocation();
        String latitude = "";
        String longitude = "";
        if (location != null) {
          latitude = String.valueOf(location.getLatitude());
          longitude = String.valueOf(location.getLongitude());
        }
        getBaseActivity().setProgressVisible(true);
        mViewModel.putNewActivation(latitude, longitude,
            bundle.getString("KEY_PARAMS3"), mShopName.getText().toString(),
            mBusinessLicenseNum.getText().toString(), mBusinessLicenseName.getText().toString(),
            mBusinessLicenseAddress.getText().toString(), mStreetAddress.getText().toString(),
            province.getName(), String.valueOf(province.getId()), citye.getName(),
            String.valueOf(citye.getId()), district.getName(), String.valueOf(district.getId()),
            userSalesAreaEntity, String.valueOf(bundle.getInt("KEY_PARAMS1")),
            new File(bundle.getString("KEY_PARAMS2")),
            new File(mShopPhoto.getImgList().get(0)),
            TextUtils.isEmpty(businessLicensePhoto) ? null : new File(businessLicensePhoto));
      }
    });
  }

  /**
   * Builds a two-button dialog from a custom layout asking whether the assigned salesman, named
   * from the area entity, should change.
   */
  private void createDialog() {

    View view = View.inflate(getContext(), R.layout.dialog_two_button_layout, null);

    TextView tvTitle = view.findViewById(R.id.tv_title);
    TextView tvMessage = view.findViewById(R.id.tv_message);
    Button btnCancel = view.findViewById(R.id.btn_cancel);
    btnCancel.setText(R.string.text_saleperson_confirm_no);
    Button btnConfirm = view.findViewById(R.id.btn_confirm);
    btnConfirm.setText(R.string.text_saleperson_confirm_yes);

    Dialog dialog = DialogUtil.createDialog(getContext(), view, R.style.MyDialog);
    dialog.show();
    tvMessage.setText(getString(R.string.text_saleperson_is_need_modify,
            userSalesAreaEntity.getSaleManName()));
    tvTitle.setText(R.string.text_saleperson_confirm);

    // Confirm opens the salesman-change screen with the int 1 and leaves this fragment open.
    RxUtil.click(btnConfirm).subscribe(s -> {
      dialog.dismiss();
      // 选择业务员 界面
      FragmentParentActivity.startActivityWithInt(getBaseActivity(), ChangeSalesmanFragment.class,
          1);
    });

    // Cancel goes to the same agreement screen as a successful activation and closes this one, but
    // sends no activation and stores no login info.
    RxUtil.click(btnCancel).subscribe(s -> {
      dialog.dismiss();
      FragmentParentActivity.startActivity(getBaseActivity(),
          SignatureActivityAgreementShopTypeFragment.class);
      finish();
    });
  }

  /**
   * Every result goes to both photo holders in turn, the shop photo first and then the licence
   * photo.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mShopPhoto.onActivityResult(requestCode, resultCode, data);
    mBusinessLicensePhoto.onActivityResult(requestCode, resultCode, data);
  }

}
