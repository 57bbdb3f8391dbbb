/*
 * onCreateView reads the stored session, finds the pager and tabs, starts the first fetch under a
 * progress dialog, and then hooks the search and close views that belong to the activity.
 * Pull-to-refresh repeats the same call with the swipe spinner instead. Each successful response
 * swaps in both lists and builds a new adapter, so the tab fragments are made again around the new
 * data. Search text reaches the tabs only through the two static listeners, and only for a tab
 * whose list has rows.
 */
package com.elletra.ctrunk.sms_parcels;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elletra.ctrunk.ApiResponse.ParcelsListResponse;
import com.elletra.ctrunk.Interface.ParcelPendingInterface;
import com.elletra.ctrunk.Interface.ParcelSentInterface;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ProgressDialogHelper;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the delivered and pending parcel lists, shows them as two tabs, and forwards the
 * activity's search text to whichever tab fragments have registered.
 */
public class ParcelsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher{

    private View parentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private LinearLayout closeSearch;
    private LinearLayout searchView;
    private EditText searchText;
    /**
     * These are set by the tab fragments when their views are created; null means no child is
     * listening yet.
     */
    public static ParcelPendingInterface parcelPendingInterface;
    public static ParcelSentInterface parcelSentInterface;

    ApiInterface apiService;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * These are read once in onCreateView and reused by every fetch, including refreshes.
     */
    private String authorization, clientCode, branchId;
    /**
     * This is created only for the first, non-refresh load. Both callbacks check it for null
     * before dismissing.
     */
    private ProgressDialogHelper progressHelper;

    /**
     * Both lists start empty, so search is not forwarded before the first successful response. A
     * later response replaces the references rather than filling these lists.
     */
    List<ParcelsListResponse.ResultsBean.PendingParcelsBean> pendingParcelsBeanList = new ArrayList<>();
    List<ParcelsListResponse.ResultsBean.DeliveredParcelsBean> deliveredParcelsBeanList = new ArrayList<>();


    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public ParcelsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_parcels, container, false);
        swipeRefreshLayout = parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The activity's static callback may be unset. In that case the title and the search and
        // list toggles are left as they are.
        if (NavigationActivity.updateView!=null) {
            NavigationActivity.updateView.changeTitle(getResources().getString(R.string.sms_parcel));
            NavigationActivity.updateView.hideShowSearchView(View.VISIBLE);   // for display search view
            NavigationActivity.updateView.hideShowListView(View.GONE);
        }
        // Read the stored session data for the api request
        apiService = ApiClient.getClient().create(ApiInterface.class);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext(), "preference", Context.MODE_PRIVATE);
        // With no saved token the header value is just "Bearer " with nothing after it.
        authorization = "Bearer " + sharedPreferenceHelper.getString("user_token", "");
        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        branchId = sharedPreferenceHelper.getString("user_branch_id", "");

        // This must come before getParcelList(), whose callback uses viewPager and tabLayout.
        initViews();
        // This styles only tabs that already exist at this point. The tabs built from the response
        // are styled again in the callback.
        changeTabsFont();
        // to fetch parcels lists
        getParcelList(false);
        // Perform search on parcels list
        searchView();
        return parentView;
    }

    private void initViews() {
        viewPager = parentView.findViewById(R.id.viewpager);
        tabLayout = parentView.findViewById(R.id.tabs);
    }

    private void searchView() {
        // The search field and its buttons are looked up in the activity, not in parentView, so
        // the activity's layout must already be in place.
        searchText = getActivity().findViewById(R.id.edt_search);
        searchText.addTextChangedListener(this);

        closeSearch = getActivity().findViewById(R.id.search_close);
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These listeners sit on activity views that outlive this fragment, so a click can
                // arrive after it has been detached.
                if (getContext() == null) {
                    return;
                }
                // This re-enables the pull-to-refresh that opening search turned off.
                swipeRefreshLayout.setEnabled(true);
                // An empty filter asks a tab to show its full list again.
                if (pendingParcelsBeanList != null && pendingParcelsBeanList.size() > 0) {
                    if (parcelPendingInterface!=null) {
                       parcelPendingInterface.OnSearchFilter("");
                    }
                }
                if (deliveredParcelsBeanList != null && deliveredParcelsBeanList.size() > 0) {
                    if (parcelSentInterface!=null) {
                        parcelSentInterface.OnSearchFilter("");
                    }
                }
                // Clearing the field also fires afterTextChanged, which sends "" to the same
                // listeners a second time.
                searchText.setText("");
                if (NavigationActivity.updateView != null) {
                    NavigationActivity.updateView.closeSearchView();
                }
            }
        });
        searchView = getActivity().findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() == null) {
                    return;
                }
                // While search is open, pull-to-refresh is off and any running spinner is stopped.
                // The close button turns refreshing back on.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                if (NavigationActivity.updateView != null) {
                    NavigationActivity.updateView.clickOnSearchView();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The search field belongs to the activity, which outlives this view.
        searchText.removeTextChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (getContext() == null) {
            return;
        }
        // The text is lowercased with the default locale, so typing "SuRat" sends "surat" to each
        // tab.
        String searchTxt = searchText.getText().toString().toLowerCase(Locale.getDefault());
        // A tab whose list is empty gets no filter call.
        if (pendingParcelsBeanList.size() > 0) {
            if (parcelPendingInterface!=null) {
                parcelPendingInterface.OnSearchFilter(searchTxt);
            }
        }
        if (deliveredParcelsBeanList.size() > 0) {
            if (parcelSentInterface!=null) {
                parcelSentInterface.OnSearchFilter(searchTxt);
            }
        }
    }

    // change tabs font style
    private void changeTabsFont() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Poppins-Regular.ttf");
        // This relies on TabLayout's own child layout: child 0 is the strip holding one view per
        // tab. Only TextView children of each tab view get the font.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeFace, Typeface.NORMAL);
                }
            }
        }
    }

    // Adding the sent and pending fragments to the view pager
    private void setupViewPager(ViewPager viewPager, int item) {
        // This runs from a network callback, when the fragment may already be detached.
        // getChildFragmentManager() and getResources() need it attached.
        if (!isAdded()) {
            return;
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Sent is added first at index 0 and Pending second at index 1. This order is why a
        // refresh checks getCurrentItem() == 1 to stay on Pending.
        ParcelSentFragment sentParcelFragment = ParcelSentFragment.newInstance(deliveredParcelsBeanList);
        ParcelPendingFragment pendingParcelFragment = ParcelPendingFragment.newInstance(pendingParcelsBeanList);
        adapter.addFragment(sentParcelFragment, getResources().getString(R.string.sms_sent_today));
        adapter.addFragment(pendingParcelFragment, getResources().getString(R.string.pending));
        viewPager.setAdapter(adapter);
        // This puts the user back on the tab chosen in onResponse.
        viewPager.setCurrentItem(item);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onRefresh() {
        getParcelList(true);
    }

    // perform action to call api request to fetch the list of sent and pending parcels
    private void getParcelList(final boolean pullToRefresh) {
        // The first load blocks with a dialog; a refresh shows only the swipe spinner.
        if (!pullToRefresh) {
            progressHelper = new ProgressDialogHelper(getActivity(), getResources().getString(R.string.loading));
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }

        // The branch id goes as a text/plain body, while the token and client code are passed as
        // plain strings.
        apiService.getParcelList(authorization, clientCode, toRequestBody(branchId)).enqueue(new Callback<ParcelsListResponse>() {
            @Override
            public void onResponse(Call<ParcelsListResponse> call, Response<ParcelsListResponse> response) {
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                // to stop refreshing on swipe action
                swipeRefreshLayout.setRefreshing(false);
                // On the first load tab is always 0 (Sent). If the user pulls to refresh while on
                // Pending, the current item is 1, so the rebuilt pager opens on Pending again.
                int tab = 0;
                if (pullToRefresh && viewPager.getCurrentItem() == 1) {
                    tab = 1;
                }
                // A null body or a false success flag leaves the old lists and pager in place
                // without any message.
                if (response.body() != null && response.body().isSuccess() ) {
                    pendingParcelsBeanList= new ArrayList<>();
                    deliveredParcelsBeanList= new ArrayList<>();
                    pendingParcelsBeanList=response.body().getResults().getPendingParcels();
                    deliveredParcelsBeanList=response.body().getResults().getDeliveredParcels();
                    setupViewPager(viewPager, tab);
                    // This rebuilds the tabs from the adapter's page titles, which drops any font
                    // set earlier on the old tabs.
                    tabLayout.setupWithViewPager(viewPager);
                    // The tabs exist only now, so they take the font here.
                    if (isAdded()) {
                        changeTabsFont();
                    }
                }
            }

            @Override
            public void onFailure(Call<ParcelsListResponse> call, Throwable t) {
                // On failure the dialog and spinner stop the same way as on a response. The toast
                // shows only while the fragment still has a context.
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * This wraps a string as a text/plain request body. For example, branch "1" becomes a one-byte
     * body.
     */
    public  RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
    // Pass parcels sent and pending list with fragment
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The fragment list and the title list are parallel: addFragment appends to both, so index
         * i in each describes the same page.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // This returns the instance built in setupViewPager rather than creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone whenever the data set changes, so
            // the pager recreates the pages instead of keeping ones that hold old lists.
            return POSITION_NONE;
        }
    }
}
