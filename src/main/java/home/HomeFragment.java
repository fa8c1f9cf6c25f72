/*
 * Builds the app's home screen from a UserData session object created in onCreate: a news marquee,
 * a banner slider, sale-target figures, the last recharge's details and a grid of service tabs.
 * Requests for home data, banners, transaction logs, a secret fetch and a money status check go
 * through singleton API classes. Each request is handed responseListener, which is this fragment,
 * and onServerResponse switches on the reply's code string to refresh views, show dialogs, open
 * EkoPayActivity or return to login. A tap on a tab maps its numeric id to an Intent or to one of
 * those requests. Reload paths show a loading indicator and block window touches with
 * FLAG_NOT_TOUCHABLE, and onServerResponse clears that block again. onCreate must run before
 * onCreateView, because the views read userData and the requests use progressDialog.
 */
package home;

import a9.AppLogger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import api.BannerApi;
import api.EkoSecretApi;
import api.HomeDataApi;
import api.TransactionLogApi;

import adapter.TabGridAdapter;

import com.albevo.R;
import com.albevo.activity.DMRHistoryActivity;
import com.albevo.activity.DthActivity;
import com.albevo.activity.GPlayActivity;
import com.albevo.activity.HistoryActivity;
import com.albevo.activity.LoadMoneyActivity;
import com.albevo.activity.LoginActivity;
import com.albevo.activity.OperatorsActivity;
import com.albevo.activity.PrepaidActivity;
import com.albevo.activity.ReportServicesActivity;
import com.albevo.clare.clareactivity.ClareMoneyActivity;
import com.albevo.ekodmr.eko.MoneyActivity;
import com.albevo.ekosettlement.act.EkoSettlementActivity;
import com.albevo.ipaydmr.activity.MoneyIPayActivity;
import com.albevo.ipaykyc.KYCIPayActivity;
import com.albevo.model.HomeTabBean;
import com.albevo.model.RechargeBean;
import com.albevo.usingupi.activity.UsingMobRobUPIActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import in.co.eko.ekopay.EkoPayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.RechargeListener;
import listener.RechargeListener2;

import org.json.JSONObject;

import session.UserData;

import services.CartApi;

import store.BannerStore;

import utils.AppConstants;
import utils.NetworkUtil;
import utils.SessionHelper;

/**
 * Serves as three callbacks on one object. View.OnClickListener covers the refresh and report
 * buttons, RechargeListener2 receives server replies through onServerResponse, and
 * RechargeListener provides onRechargeStatus, through which other code can ask for a reload or a
 * log fetch. Most fields are public, and the static helpers at the end reach userData and
 * fetchEkoSecret from outside the class.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, RechargeListener2, RechargeListener {
    /**
     * Simple class name, logged to AppLogger before each recorded exception and used as the Log
     * tag in onActivityResult.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    public CoordinatorLayout coordinatorLayout;
    public SessionHelper dataHelper;
    public UserData userData;
    /**
     * Set to this in onCreate and passed to every API request, so replies come back to
     * onServerResponse in this same fragment.
     */
    public RechargeListener2 responseListener;
    public RechargeListener homeListener;
    /**
     * Copied from the static AppConstants.parentListener in onCreate and told about each SUCCESS
     * reply; it may be null, which the SUCCESS branch checks before calling it.
     */
    public RechargeListener parentListener;
    /**
     * Created non-cancelable in onCreate, shown by fetchEkoSecret and requestMoneyStatus, and
     * dismissed at the top of every onServerResponse call.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept so that callbacks running after onCreateView can still find the loading indicator and
     * the tab section by id.
     */
    public View rootView;
    /**
     * Filled only by setupBanners, which runs on a reply with code 899.
     */
    public BannerSlider bannerSlider;
    /**
     * Set once in onCreateView from the session strings and not updated by later refreshes.
     */
    public TextView saleTargetText, remainingTargetText;
    /**
     * Holds the list produced by buildHomeTabs, and the click handler reads tab ids from this
     * adapter by position.
     */
    public TabGridAdapter tabAdapter;
    public GridView tabGrid;

    /**
     * Last-recharge views, filled in onCreateView and again on each SUCCESS reply from the same
     * userData getters.
     */
    public TextView providerText, mobileNumberText, amountText, timeText, statusText;


    /*Eko start*/
    public int requestCode = 10923;
    /**
     * Fields of the '100' reply. payResponse keeps the raw message, and the others receive the
     * parsed JSON values before they are copied into the EkoPayActivity bundle. They keep their
     * last values between replies.
     */
    public String payResponse = "0", environment = "", product = "", secretKeyTimestamp = "", secretKey = "";
    public String developerKey = "", initiatorId = "", callbackUrl = "", userCode = "", initiatorLogoUrl = "";
    public String partnerName = "";

    /**
     * Header above the tab grid, set to the recharge_paybills string in onCreateView.
     */
    public TextView titleText;
    /**
     * Scrolling news line, shown or hidden by the same length test in onCreateView and in the
     * SUCCESS branch.
     */
    public TextView marqueeText;


    /**
     * Inflates the layout and fills every view from userData, which onCreate has already built. It
     * also starts the banner and home-data requests, so the views first show the cached session
     * values and are updated when the SUCCESS reply arrives. The loading indicator starts hidden,
     * because this first load does not block touches, unlike the refresh button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_home, container, false);

        coordinatorLayout = rootView.findViewById(R.id.coordinatorhome);
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);

        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // News is shown only when it has more than one character, so an empty string or a single
        // character hides the marquee. The text is parsed as HTML. For a TextView whose ellipsize
        // is marquee, scrolling runs only when the view is single-line and selected, hence the two
        // calls that follow.
        if (userData.getNews().length() > 1) {
            marqueeText.setText(Html.fromHtml(userData.getNews()));
            marqueeText.setSingleLine(true); // Sets all thier Property to make the TextView Horizantel focusable
            marqueeText.setSelected(true);// TextView Focus set to True
            marqueeText.setVisibility(View.VISIBLE);
        } else {
            marqueeText.setVisibility(View.GONE);
        }

        // The posted runnable runs after layout, when getWidth and getHeight return the measured
        // size. The MATCH_PARENT params set above are then replaced by those fixed pixel values,
        // unless the marquee is hidden and so measured 0x0: it keeps MATCH_PARENT for a later show.
        // The RelativeLayout.LayoutParams imply the parent is a RelativeLayout.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                if (marqueeText.getVisibility() == View.VISIBLE)
                    marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight()));
            }
        });

        /*Banner*/
        bannerSlider = rootView.findViewById(R.id.banner_slider1);
        // Sent before the grid is built. The slider is filled later, when a reply with code 899
        // reaches onServerResponse and calls setupBanners, so an offline start leaves the slider
        // without even the logo fallback.
        requestBanners();

        titleText = (TextView) rootView.findViewById(R.id.textbox);
        tabGrid = (GridView) rootView.findViewById(R.id.gridviewtab);


        // Starts the home-data request. The grid below is built once, from the current userData,
        // and later SUCCESS replies do not rebuild it.
        loadHomeData();
        setupTabGrid();

        titleText.setText(getString(R.string.recharge_paybills));

        saleTargetText = (TextView) rootView.findViewById(R.id.saletarget);
        remainingTargetText = (TextView) rootView.findViewById(R.id.remainingtarget);
        // The targets are shown as the raw session strings, with no formatting, and only here.
        saleTargetText.setText(userData.getSaleTarget());
        remainingTargetText.setText(userData.getRemainingTarget());


        // One try block covers all the last-recharge views. A failed date parse jumps to the
        // catch, which shows the raw stored time instead and skips the status text and its color.
        try {
            providerText = (TextView) rootView.findViewById(R.id.recharge_provider);
            providerText.setText(userData.getLastProvider());
            mobileNumberText = (TextView) rootView.findViewById(R.id.recharge_mn);
            mobileNumberText.setText(userData.getLastMobileNumber());
            amountText = (TextView) rootView.findViewById(R.id.recharge_amount);
            // The currency constant is placed directly before the raw amount string, with no
            // number formatting or separator.
            amountText.setText(AppConstants.CURRENCY + userData.getLastAmount());
            timeText = (TextView) rootView.findViewById(R.id.recharge_time);
            statusText = (TextView) rootView.findViewById(R.id.recharge_status);

            // The literal text 'null' or an empty string clears the time. Any other value must
            // start with text matching yyyy-MM-dd'T'HH:mm:ss or parse throws. Trailing text after
            // the seconds, such as a fraction or zone, is ignored by parse(String), and the device
            // default time zone is assumed.
            if (userData.getLastTime().equals("null") || userData.getLastTime().length() <= 0) {
                timeText.setText("");
            } else {
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(userData.getLastTime());
                // Formats in the device locale: weekday abbreviation, day, full month name and
                // year, then HH:mm in 24-hour form followed by the AM/PM marker from aa.
                SimpleDateFormat formatter = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:aa");
                timeText.setText(formatter.format(date));
            }

            // Only FAILED and REFUND, matched case-sensitively, are drawn in red. Every other
            // status, including an empty one, uses the green hex color.
            if (userData.getLastStatus().equals("FAILED") || userData.getLastStatus().equals("REFUND")) {
                statusText.setTextColor(Color.RED);
                statusText.setText(userData.getLastStatus());
            } else {
                statusText.setTextColor(Color.parseColor("#259b24"));
                statusText.setText(userData.getLastStatus());
            }
        } catch (Exception e) {
            timeText.setText(userData.getLastTime());
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

        // Both buttons go to onClick below, which tells them apart by view id.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);

        return rootView;
    }

    /**
     * The report button opens ReportServicesActivity with the shared slide animation. The refresh
     * button shows the loading indicator and sets FLAG_NOT_TOUCHABLE on the host window before
     * loadHomeData, so the whole screen ignores touches until onServerResponse, or loadHomeData's
     * offline branch, clears the flag.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.fab_report) {
                Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (id == R.id.refresh_fab) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadHomeData();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the home-data request with the username, the fixed arguments '1' and true, the URL
     * constant and an empty parameter map. When offline, it undoes the indicator and touch block
     * that onClick, onActivityResult and onRechargeStatus set before calling it, because no reply
     * will arrive to clear them, and it shows a warning dialog.
     */
    public final void loadHomeData() {
        try {
            if (NetworkUtil.Companion.isConnected(getActivity())) {

                HashMap<String, String> stringStringHashMap = new HashMap<>();

                HomeDataApi.getInstance(getActivity()).request(responseListener, userData.getUsername(), "1", true, AppConstants.URL_HOME_DATA, stringStringHashMap);
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * buildHomeTabs is called twice, once to test for an empty list and again to build the list
     * the adapter keeps; both read the same userData. Without an exception the three fixed tabs
     * are always appended, so the list is empty only when buildHomeTabs throws before its first
     * add. In that case the whole section with id tab is hidden.
     */
    public final void setupTabGrid() {
        try {
            if (buildHomeTabs().size() > 0) {

                tabAdapter = new TabGridAdapter(getActivity(), buildHomeTabs(), "");
                tabGrid.setAdapter(tabAdapter);

                tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the adapter's own list, so the tab clicked is the
                        // tab shown even after a refresh changed the enabled services.
                        int tabID = tabAdapter.getItem(position).getId();
                        // Branches that act directly and return leave intent null, and every
                        // branch that falls through to the shared startActivity below sets it.
                        Intent intent = null;

                        // Most bill and recharge ids open OperatorsActivity with a title extra and
                        // a type extra, which that screen reads to choose its operators. Ids 1, 2,
                        // 28 and the money ids have their own activities, and ids from 1000 upward
                        // are the helper tabs.
                        if (tabID == 0) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TITLE_DEFAULT);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DEFAULT);
                        } else if (tabID == 1) {
                            intent = new Intent(getActivity(), PrepaidActivity.class);
                        } else if (tabID == 2) {
                            intent = new Intent(getActivity(), DthActivity.class);
                        } else if (tabID == 3) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_POSTPAID);

                        } else if (tabID == 4) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_BROADBAND);
                        } else if (tabID == 5) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LANDLINE);
                        } else if (tabID == 6) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DATACARD_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DATACARD);
                        } else if (tabID == 7) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DTH_CONNECTION);
                        } else if (tabID == 8) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ELECTRICITY);
                        } else if (tabID == 9) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_GAS);
                        } else if (tabID == 10) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WATER);
                        } else if (tabID == 11) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_INSURANCE);
                        } else if (tabID == 12) {
                            // Id 12 opens nothing and only shows a short coming-soon toast.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (tabID == 13) {
                            // The KYC screen opens only when KYC is mandatory in settings and not
                            // yet approved. In the other three combinations, MoneyIPayActivity
                            // opens directly.
                            if (getUserData(HomeFragment.this).getSettings().isIpaydmrkycmandatory()) {
                                if (getUserData(HomeFragment.this).getSettings().isIsipaykycapproved()) {
                                    intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), KYCIPayActivity.class);
                                }
                            } else {
                                intent = new Intent(getActivity(), MoneyIPayActivity.class);
                            }
                        } else if (tabID == 14) {
                            intent = new Intent(getActivity(), MoneyActivity.class);
                        } else if (tabID == 15) {
                            intent = new Intent(getActivity(), ClareMoneyActivity.class);
                        } else if (tabID == 18) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_UTILITIES_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_UTILITIES);
                        } else if (tabID == 22) {
                            // Hands AppConstants.URL_SHOP to whichever installed app handles
                            // ACTION_VIEW for it. Returning early skips the in-app slide
                            // animation.
                            Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                            intentUrl.setData(Uri.parse(AppConstants.URL_SHOP));
                            startActivity(intentUrl);
                            return;
                        } else if (tabID == 26) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_WALLET_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_WALLET);
                        } else if (tabID == 27) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_FASTAG);
                        } else if (tabID == 28) {
                            intent = new Intent(getActivity(), GPlayActivity.class);

                        } else if (tabID == 29) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            // Ids 29, 30 and 31 pass their type constant as the title too, so the
                            // screen title is the raw type string rather than a string resource.
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_OTHER_SERVICE);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_OTHER_SERVICE);

                        } else if (tabID == 37) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LPG_GAS);

                        } else if (tabID == 30) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_LOAN);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_LOAN);

                        } else if (tabID == 31) {
                            intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_ADDITIONAL_SERVICE);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ADDITIONAL_SERVICE);

                        } else if (tabID == 51) {
                            intent = new Intent(getActivity(), LoadMoneyActivity.class);

                        } else if (tabID == 510) {
                            intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);

                        } else if (tabID == 52) {
                            // Id 52 opens no screen here. It sends the money-status request behind
                            // the progress dialog, and the reply is handled in onServerResponse.
                            requestMoneyStatus();
                            return;
                        } else if (tabID == 53) {
                            intent = new Intent(getActivity(), EkoSettlementActivity.class);
                        } else if (tabID == 54) {

                            return;

                        } else if (tabID == 55) {

                            return;

                        } else if (tabID == 56) {


                            return;

                        } else if (tabID == 1000) {
                            // Id 1000 fetches the secret first. Only a '100' reply whose
                            // statuscode is SUCCESS then launches EkoPayActivity.
                            fetchEkoSecret();
                            return;

                        } else if (tabID == 1001) {
                            intent = new Intent(getActivity(), HistoryActivity.class);

                        } else if (tabID == 1002) {
                            intent = new Intent(getActivity(), DMRHistoryActivity.class);

                        } else if (tabID == 1003) {
                            // String.replace swaps every occurrence of TEXT in the WHATSAPP_URL
                            // template for getWhatsAppText(), and the resulting URI is opened with
                            // ACTION_VIEW.
                            Uri sendUri = Uri.parse(AppConstants.WHATSAPP_URL.replace("TEXT", getUserData(HomeFragment.this).getWhatsAppText()));
                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, sendUri);
                            startActivity(sendIntent);
                            return;
                        } else {
                            // Ids with no branch do nothing, so a tab added in buildHomeTabs needs
                            // a matching branch here to respond to taps.
                            return;
                        }



                        // Shared launch for in-app screens, followed by the same slide transition
                        // the report button uses.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }


                });
            } else {
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();

            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Sends the session id and client name to URL_LOG_ALL when flagAll is true, and to URL_LOG
     * otherwise. It is reached from onRechargeStatus with slabs 'logall' or 'log'. Offline, it
     * only shows the warning dialog and leaves the loading indicator and window flags as they are.
     */
    public void fetchTransactionLogs(boolean flagAll) {
        try {
            if (NetworkUtil.Companion.isConnected(getActivity())) {

                Map<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put(AppConstants.PARAM_SESSION_ID, userData.getSessionId());
                stringStringHashMap.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_NAME);

                if (flagAll) {
                    TransactionLogApi.getInstance(getActivity()).request(responseListener, AppConstants.URL_LOG_ALL, stringStringHashMap);
                } else {
                    TransactionLogApi.getInstance(getActivity()).request(responseListener, AppConstants.URL_LOG, stringStringHashMap);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the non-cancelable progress dialog, then requests URL_EKO_SECRET with the session id
     * and client name. The dialog stays up until onServerResponse dismisses it, and the '100'
     * branch there parses the JSON reply. It is reached from tab 1000 and from triggerEkoFetch.
     */
    public final void fetchEkoSecret() {
        try {
            if (NetworkUtil.Companion.isConnected(getActivity())) {
                // progressDialog is created in onCreate, so calling this earlier throws and is
                // caught below.
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));

                showProgress();

                Map<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put(AppConstants.PARAM_SESSION_ID, userData.getSessionId());
                stringStringHashMap.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_NAME);

                EkoSecretApi.getInstance(getActivity()).request(responseListener, AppConstants.URL_EKO_SECRET, stringStringHashMap);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the same session-id and client-name parameters to URL_MONEY_STATUS through CartApi,
     * behind the progress dialog. The dialog text here is a fixed English string rather than the
     * please_wait resource.
     */
    public void requestMoneyStatus() {
        try {
            if (NetworkUtil.Companion.isConnected(getActivity())) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();

                Map<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put(AppConstants.PARAM_SESSION_ID, userData.getSessionId());
                stringStringHashMap.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_NAME);

                CartApi.getInstance(getActivity()).request(responseListener, AppConstants.URL_MONEY_STATUS, stringStringHashMap);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Called once, from onCreateView. Offline, it shows its own warning dialog in addition to the
     * one from loadHomeData, so an offline start raises two dialogs.
     */
    public void requestBanners() {
        try {
            if (NetworkUtil.Companion.isConnected(getActivity())) {

                Map<String, String> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put(AppConstants.PARAM_SESSION_ID, userData.getSessionId());
                stringStringHashMap.put(AppConstants.PARAM_CLIENT, AppConstants.CLIENT_NAME);

                BannerApi.getInstance(getActivity()).request(responseListener, AppConstants.URL_BANNERS, stringStringHashMap);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the grid's tabs in display order. Each service tab is added only when its session
     * flag equals the exact string 'true', so 'TRUE' or '1' leaves it out, and the tab's id is
     * also passed as its string tag. The add order, not the id, sets the grid position: DTH
     * connection (7) comes after electricity and gas, water (10) after insurance, and loan (30)
     * before FASTag (27).
     */
    public List<HomeTabBean> buildHomeTabs() {
        List<HomeTabBean> items = new ArrayList<>();
        try {

            // The mob robo tab needs both its flag and the mrobo service, and it is placed first
            // in the grid.
            if(userData.getMobRoboEnabled().equals("true") && userData.hasService("mrobo")) {
                items.add(new HomeTabBean(510, R.drawable.ic_mobrob, requireContext().getString(R.string.mob_robo), "510"));
            }
            if (userData.getPrepaidEnabled().equals("true")) {
                items.add(new HomeTabBean(1, R.drawable.ic_prepaid, requireContext().getString(R.string.MOBILE_HOME), "1"));
            }
            if (userData.getDthEnabled().equals("true")) {
                items.add(new HomeTabBean(2, R.drawable.ic_dishtv, requireContext().getString(R.string.DTH_HOME), "2"));
            }
            if (userData.getPostpaidEnabled().equals("true")) {
                items.add(new HomeTabBean(3, R.drawable.ic_postpaid, requireContext().getString(R.string.POSTPAID_HOME), "3"));

            }
            if (userData.getBroadbandEnabled().equals("true")) {
                items.add(new HomeTabBean(4, R.drawable.ic_router, requireContext().getString(R.string.BROADBAND_HOME), "4"));
            }
            if (userData.getLandlineEnabled().equals("true")) {
                items.add(new HomeTabBean(5, R.drawable.ic_telephone, requireContext().getString(R.string.LANDLINE_HOME), "5"));
            }
            if (userData.getDatacardEnabled().equals("true")) {
                items.add(new HomeTabBean(6, R.drawable.ic_datacard_icon, requireContext().getString(R.string.DATACARD_HOME), "6"));
            }
            if (userData.getElectricityEnabled().equals("true")) {
                items.add(new HomeTabBean(8, R.drawable.ic_elect, requireContext().getString(R.string.ELECTRICITY_HOME), "8"));
            }
            if (userData.getGasEnabled().equals("true")) {
                items.add(new HomeTabBean(9, R.drawable.ic_gas_icon, requireContext().getString(R.string.GAS_HOME), "9"));

            }
            if (userData.getDthConnectionEnabled().equals("true")) {
                items.add(new HomeTabBean(7, R.drawable.ic_dish_conn, requireContext().getString(R.string.DTH_CONN_HOME), "7"));
            }
            if (userData.getInsuranceEnabled().equals("true")) {
                items.add(new HomeTabBean(11, R.drawable.ic_umbrella, requireContext().getString(R.string.INSURANCE_HOME), "11"));
            }
            if (userData.getWaterEnabled().equals("true")) {
                items.add(new HomeTabBean(10, R.drawable.ic_water, requireContext().getString(R.string.WATER_HOME), "10"));
            }
            // The utilities and wallet tabs test boolean settings instead of 'true' strings.
            if (userData.getSettings().isEnableutilities()) {
                items.add(new HomeTabBean(18, R.drawable.ic_utilities, requireContext().getString(R.string.TITLE_UTILITIES_HOME), "18"));
            }
            if (userData.getSettings().isEnablewalletrecharge()) {
                items.add(new HomeTabBean(26, R.drawable.ic_wallet, requireContext().getString(R.string.TITLE_WALLET_HOME), "26"));
            }
            if (userData.getLoanEnabled().equals("true")) {
                items.add(new HomeTabBean(30, R.drawable.ic_loan, requireContext().getString(R.string.loan_HOME), "30"));
            }
            if (userData.getFastagEnabled().equals("true")) {
                items.add(new HomeTabBean(27, R.drawable.ic_fastags, requireContext().getString(R.string.fastag_HOME), "27"));
            }
            if (userData.getLpgGasEnabled().equals("true")) {
                items.add(new HomeTabBean(37, R.drawable.ic_gas_icon, requireContext().getString(R.string.lpggas_HOME), "37"));
            }
            // The shop, call-me and talk tabs are appended for every user, after all the service
            // tabs.
            items.add(new HomeTabBean(22, R.drawable.ic_cart, AppConstants.SHOP_TITLE, "22"));

            items.add(new HomeTabBean(1000, R.drawable.question, requireContext().getString(R.string.Call_Me), "1000"));

            items.add(new HomeTabBean(1003, R.drawable.ic_whatsapp, requireContext().getString(R.string.talk2us), "1003"));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);

        }
        return items;
    }

    /**
     * Handles the reply to every request made in this class. Before reading the code, it hides the
     * indicator, clears the touch block and dismisses the progress dialog, so a reply with any
     * code unblocks the screen.
     */
    @Override
    public void onServerResponse(String responseCode, String message) {
        try {

            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            dismissProgress();
            // SUCCESS refreshes the marquee and last-recharge views from userData, not from
            // message, and then notifies parentListener. The sale targets and the tab grid stay as
            // onCreateView built them.
            if (responseCode.equals("SUCCESS")) {

                if (userData.getNews().length() > 1) {
                    marqueeText.setText(Html.fromHtml(userData.getNews()));
                    marqueeText.setSingleLine(true); // Sets all thier Property to make the TextView Horizantel focusable
                    marqueeText.setSelected(true);// TextView Focus set to True
                    marqueeText.setVisibility(View.VISIBLE);
                } else {
                    marqueeText.setVisibility(View.GONE);
                }

                providerText.setText(userData.getLastProvider());
                mobileNumberText.setText(userData.getLastMobileNumber());
                amountText.setText(AppConstants.CURRENCY + userData.getLastAmount());
                try {
                    if (userData.getLastTime().equals("null") || userData.getLastTime().length() <= 0) {
                        timeText.setText("");
                    } else {
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(userData.getLastTime());
                        SimpleDateFormat formatter = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:aa");
                        timeText.setText(formatter.format(date));
                    }

                    if (userData.getLastStatus().equals("FAILED") || userData.getLastStatus().equals("REFUND")) {
                        statusText.setTextColor(Color.RED);
                        statusText.setText(userData.getLastStatus());
                    } else {
                        statusText.setTextColor(Color.parseColor("#259b24"));
                        statusText.setText(userData.getLastStatus());
                    }
                } catch (Exception e) {
                    timeText.setText(userData.getLastTime());
                    AppLogger.getInstance().log(TAG);
                    AppLogger.getInstance().recordException(e);
                    e.printStackTrace();
                }

                // The call passes a null RechargeBean and slabs '1'. If parentListener were this
                // fragment, onRechargeStatus would neither reload nor fetch logs, so no request
                // loop would start.
                if (parentListener != null) {
                    parentListener.onRechargeStatus(userData, null, "1", "2");
                }

            } else if (responseCode.equals("LOGINOTP")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (responseCode.equals("899")) {
                // Builds the slider from BannerStore.bannerList; the reply's message is not read.
                setupBanners();
            } else if (responseCode.equals("CALL")) {
                // Shows the code itself as the title and the message as the body, in a
                // success-style dialog.
                Dialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(responseCode).setContentText(message);
                dialog.show();
            } else if (responseCode.equals("LOGOUT")) {
                userData.setLoginData(AppConstants.DEFAULT_LOGIN, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                // Concatenating with an empty string turns a null message into the text null
                // instead of throwing.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();

            } else if (responseCode.equals("100")) {
                try {

                    payResponse = message;

                    // Null, 'null', empty and '[]' messages are skipped silently, with no dialog
                    // or toast.
                    if (payResponse != null && !payResponse.equals("null") && !payResponse.equals("") && !payResponse.equals("[]")) {
                        JSONObject jsonObject = new JSONObject(payResponse);

                        // getString throws JSONException when a key is missing. That lands in the
                        // inner catch, which only prints the trace, so a reply lacking statuscode,
                        // status or any of the ten keys below opens nothing and shows nothing.
                        String responsecode = jsonObject.getString("statuscode");
                        String status = jsonObject.getString("status");


                        if (responsecode.equals("SUCCESS")) {
                            environment = jsonObject.getString("environment");
                            product = jsonObject.getString("product");
                            secretKeyTimestamp = jsonObject.getString("secret_key_timestamp");
                            secretKey = jsonObject.getString("secret_key");
                            developerKey = jsonObject.getString("developer_key");
                            initiatorId = jsonObject.getString("initiator_id");
                            callbackUrl = jsonObject.getString("callback_url");
                            userCode = jsonObject.getString("user_code");
                            initiatorLogoUrl = jsonObject.getString("initiator_logo_url");
                            partnerName = jsonObject.getString("partner_name");

                            // Each value goes into the bundle under the same key it had in the
                            // JSON. Because startActivityForResult uses requestCode, the result
                            // comes back to onActivityResult, which then reloads the home data.
                            Intent ekoIntent = new Intent(getActivity(), EkoPayActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("environment", environment);
                            bundle.putString("product", product);
                            bundle.putString("secret_key_timestamp", secretKeyTimestamp);
                            bundle.putString("secret_key", secretKey);
                            bundle.putString("developer_key", developerKey);
                            bundle.putString("initiator_id", initiatorId);
                            bundle.putString("callback_url", callbackUrl);
                            bundle.putString("user_code", userCode);
                            bundle.putString("initiator_logo_url", initiatorLogoUrl);
                            bundle.putString("partner_name", partnerName);

                            ekoIntent.putExtras(bundle);
                            startActivityForResult(ekoIntent, requestCode);
                            return;
                        } else {
                            // Any statuscode other than SUCCESS shows the reply's status text as a
                            // short toast.
                            Toast.makeText(getActivity(), "" + status, Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (responseCode.equals("101")) {
                // Code 101 shows the server's message in a warning dialog titled with the oops
                // string.
                Dialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message);
                dialog.show();
            } else if (responseCode.equals("FAILED")) {
                // The indicator and touch-flag calls repeated in this and the next branches have
                // already run at the top of the method.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (responseCode.equals("ERROR")) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Dialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message);
                dialog.show();
            } else {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Dialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            // Logs the failure after clearing the indicator and the touch flag once more.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sets up what the rest of the class needs before onCreateView runs: userData, the session
     * helper, the listener fields, the static AppConstants.homeListener registration and the
     * progress dialog. The soft keyboard is kept hidden for the host window. ImageLoader is a
     * process-wide singleton, so it is given the default configuration only if nothing has
     * initialized it yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        super.onCreate(savedInstanceState);
        userData = new UserData(this.getActivity());
        dataHelper = new SessionHelper(this.getActivity());
        responseListener = this;
        homeListener = this;
        // This is a static field, so it holds the most recently created HomeFragment until that
        // one is destroyed.
        // parentListener is copied once here, and later changes to AppConstants.parentListener are
        // not seen.
        AppConstants.homeListener = this;
        parentListener = AppConstants.parentListener;
        progressDialog = new ProgressDialog(this.getActivity());
        // Non-cancelable, so the back key cannot close it; dismissProgress, called in
        // onServerResponse, is what closes it.
        progressDialog.setCancelable(false);

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

    }

    @Override
    public void onDestroy() {
        // For example, fragment A registers, then B registers. When A is destroyed the static
        // still points at B and is left alone, and only B's destruction clears it.
        if (AppConstants.homeListener == this) AppConstants.homeListener = null;
        super.onDestroy();
    }

    /**
     * The isShowing guards make both calls safe to repeat. Requests started back to back do not
     * stack dialogs, and replies that arrive with no dialog showing, such as home data, dismiss
     * nothing.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Reacts only to the request code used to launch EkoPayActivity and ignores any other code.
     * Whether the payment screen returns OK, canceled or another result, the screen is blocked and
     * home data is reloaded, so the last-recharge details reflect what happened there. The result
     * extra is logged only when AppConstants.DEBUG is set.
     */
    @Override
    public void onActivityResult(int mrequestCode, int resultCode, final Intent data) {


        try {


            if (mrequestCode == requestCode) {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result = data.getStringExtra("result");

                    if (AppConstants.DEBUG)
                        Log.e(TAG, result.toString());


                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            if (result.equalsIgnoreCase("")) {
                            }
                        }
                    }
                }
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadHomeData();
            }
        } catch (Exception e) {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Turns BannerStore.bannerList into slider banners, one RemoteBanner per entry in list order.
     * Spaces in each URL become %20, so 'a b.png' loads as 'a%20b.png'. An empty store gives a
     * single drawable banner of the app logo, so the slider is not handed an empty list.
     */
    public final void setupBanners() {
        try {
            List<Banner> bannerItems = new ArrayList<>();

            if (!BannerStore.bannerList.isEmpty()) {
                for (int i = 0; i < BannerStore.bannerList.size(); i++) {
                    bannerItems.add(new RemoteBanner(BannerStore.bannerList.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                bannerItems.add(new DrawableBanner(R.drawable.logo));
            }
            bannerSlider.setBanners(bannerItems);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {

                }

            });

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Entry point for other screens through the RechargeListener interface. A call with both
     * userdata and active non-null blocks touches and reloads home data. Then slabs 'log' or
     * 'logall' fetch the transaction logs, so one call can do both. A null slabs throws on equals,
     * and that is recorded without printing a stack trace.
     */
    @Override
    public void onRechargeStatus(final UserData userdata, final RechargeBean active, final String slabs, final String type) {

        try {

            if ((userdata != null && active != null)) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadHomeData();
            }

            if (slabs.equals("log")) {
                fetchTransactionLogs(false);
            }
            if (slabs.equals("logall")) {
                fetchTransactionLogs(true);
            }

            // Uses the same guard as onCreate, so an ImageLoader that is already initialized is
            // not configured again.
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    /**
     * Static accessor used by the tab click handler with HomeFragment.this; it returns null until
     * onCreate has run on that fragment.
     */
    public static UserData getUserData(HomeFragment fragment) {
        return fragment.userData;
    }


    /**
     * Static entry to fetchEkoSecret for code that holds a fragment reference. The flow then
     * continues through code '100' in onServerResponse.
     */
    public static void triggerEkoFetch(HomeFragment fragment) {
        fragment.fetchEkoSecret();
    }

}
