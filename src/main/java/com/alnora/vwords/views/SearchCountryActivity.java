/*
 * Lets the user pick a country from a searchable list and hands the choice back to the calling
 * screen as JSON in the result intent. The list comes from the JSON cached under "prf_all_country"
 * when present; otherwise AsyncPhoneInitTask reads the countries asset, builds the list and writes
 * that cache for later launches. Each keystroke in the search box runs SearchAdapter's filter,
 * whose publishResults swaps the shown rows and toggles the no-result text. Tapping a row stores
 * its index in the full list, which the next launch scrolls to, and finishes with RESULT_OK. Back
 * finishes with RESULT_CANCELED.
 */
package com.alnora.vwords.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnora.vwords.R;
import com.alnora.vwords.models.Country;
import com.alnora.vwords.utilities.DeletePref;
import com.alnora.vwords.utilities.PrefUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchCountryActivity extends TVCBaseActivity implements View.OnClickListener {

    Activity mContext;
    ArrayList<Country> mDataset;
    EditText edtSearch;
    ImageView btnClose;
    TextView noResultFound;
    SearchAdapter searchAdapter;
    RecyclerView recyclerView;
    Type typeTokenCountry;
    LinearLayout layoutProgress;
    /**
     * Maps each numeric country code to every Country sharing it, in file order. Only the asset
     * load in AsyncPhoneInitTask fills it, so it stays empty when the list came from the cache.
     */
    protected SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_country);
        mContext = this;
        init();
        // Gson needs this runtime Type to rebuild a generic ArrayList<Country>. It is set before
        // the task can start because onPostExecute reuses it to write the cache.
        typeTokenCountry = new TypeToken<ArrayList<Country>>() {}.getType();

        // A non-empty cached string skips the asset read. On a first launch nothing is cached, so
        // the else branch loads from the asset.
        String countryListStr = PrefUtils.getPrefString(mContext, "prf_all_country");
        if (!countryListStr.isEmpty()) {
            mDataset = new Gson().fromJson(countryListStr, typeTokenCountry);
            if (mDataset.size() != 0) {
                layoutProgress.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchAdapter = new SearchAdapter(mContext, mDataset);
                recyclerView.setAdapter(searchAdapter);
                // This index is the tapped country's position in the full list, even when it was
                // tapped in a filtered one.
                int selectedCountryPos = DeletePref.getPrefInt(mContext, "prf_last_selected_country");
                recyclerView.scrollToPosition(selectedCountryPos);
            }
        }else{
            // The task creates the adapter and stores the list's JSON under the same key, so later
            // launches take the cached branch above.
            new AsyncPhoneInitTask().execute();
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // searchAdapter stays null until a list is loaded, so text typed before then is
                // not filtered.
                if (searchAdapter!=null) {
                    searchAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void init() {
        layoutProgress = findViewById(R.id.layoutProgressCountry);
        edtSearch = findViewById(R.id.edtSearchCountry);
        btnClose = findViewById(R.id.imgCloseSearch);
        recyclerView = findViewById(R.id.recycleViewSearch);
        noResultFound = findViewById(R.id.txtNoResultFound);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgCloseSearch) {
            // Clearing the text fires onTextChanged with an empty query, which makes the filter
            // restore the full list.
            edtSearch.setText("");
        }
    }

    @SuppressLint("StaticFieldLeak")
    protected class AsyncPhoneInitTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        ArrayList<Country> data = new ArrayList<>(222);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutProgress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... params) {
            int i = 0;
            BufferedReader reader = null;
            try {
                // The asset is read as UTF-8, one Country per line. i is a zero-based line index
                // passed to the constructor, so the third line gets index 2.
                reader = new BufferedReader(new InputStreamReader(getAssets().open("countries.dat"), "UTF-8"));
                String line;

                while (null != (line = reader.readLine())) {
                    Country country = new Country(mContext, line, i++);
                    data.add(country);
                    // Lines that share a country code end up in one list. For example, two lines
                    // with the same code leave that entry holding two countries.
                    ArrayList<Country> list = mCountriesMap.get(country.getCountryCode());
                    if (null == list) {
                        list = new ArrayList<>();
                        mCountriesMap.put(country.getCountryCode(), list);
                    }
                    list.add(country);
                }
            } catch (IOException e) {
                // On a read error the task still returns whatever lines were parsed before it,
                // which may be none.
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> data) {
            layoutProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // With an empty result no adapter is set and no cache is written, so the next launch
            // reads the asset again.
            if (data.size() != 0) {
                searchAdapter = new SearchAdapter(mContext, data);
                recyclerView.setAdapter(searchAdapter);
                PrefUtils.putPrefString(mContext, "prf_all_country", new Gson().toJson(data, typeTokenCountry));
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent values = new Intent();
        setResult(RESULT_CANCELED, values);
        super.onBackPressed();
        finish();
        // Plays a slide-down exit animation in place of the default one.
        overridePendingTransition(R.anim.stay, R.anim.slide_down_fast);
    }


    /**
     * Keeps the full list in mCountryList and the rows on screen in mCountryListFilters. Both
     * start as the same reference, and filtering only ever replaces the second.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> implements Filterable {

        ArrayList<Country> mCountryList;
        private ArrayList<Country> mCountryListFilters;
        Activity mContext;

        public SearchAdapter(Activity context, ArrayList<Country> countryList) {
            this.mContext = context;
            this.mCountryList = countryList;
            this.mCountryListFilters = countryList;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    // This runs on the worker thread, so the list being shown is left alone here
                    // and swapped only in publishResults.
                    ArrayList<Country> filtered;
                    if (charString.isEmpty()) {
                        // An empty query shows the full list object itself rather than a copy.
                        filtered = mCountryList;
                    } else {
                        ArrayList<Country> filteredList = new ArrayList<>();
                        for (Country country : mCountryList) {
                            String name = country.getName().toLowerCase();
                            String code = country.getCountryCodeStr().toLowerCase();
                            charString = charString.toLowerCase();
                            // Matching is a case-insensitive substring test on either the name or
                            // the code text. Typing "IN" keeps a country named "India", and typing
                            // "91" keeps any country whose code text contains 91.
                            if (name.contains(charString) || code.contains(charString)) {
                                filteredList.add(country);
                            }
                        }
                        filtered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filtered;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults results) {
                    // results.values is always the ArrayList built in performFiltering, so this
                    // cast holds.
                    mCountryListFilters = (ArrayList<Country>) results.values;
                    // An empty match hides the list and shows the no-result text. Any match
                    // reverses that.
                    if (mCountryListFilters.size() != 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        noResultFound.setVisibility(View.GONE);
                    }else{
                        recyclerView.setVisibility(View.GONE);
                        noResultFound.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        @NonNull
        @Override
        public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.row_item_country, parent, false);
            return new SearchViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final SearchViewHolder holder, int position) {
            // position indexes the shown list, not the full one, so binding always reads
            // mCountryListFilters.
            final Country country = mCountryListFilters.get(position);
            holder.imgFlag.setImageResource(country.getResId());
            holder.txtCountryCode.setText(country.getCountryCodeStr());
            holder.txtCountryName.setText(country.getName());

            // The listener captures the holder rather than position, so it reads the row's current
            // adapter position at tap time even if the holder was rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tapped while a filter update is pending has no position yet.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Type typeTokenCountry = new TypeToken<Country>() {}.getType();
                    // The tapped Country is serialized with Gson and returned to the caller under
                    // the SELECTED_COUNTRY extra.
                    String selectedCountryStr = new Gson().toJson(mCountryListFilters.get(holder.getAdapterPosition()), typeTokenCountry);
                    // indexOf looks up the tapped entry in the full list, because filtered lists
                    // hold entries taken from it. A row at filtered position 0 that sits at 45 in
                    // the full list stores 45.
                    DeletePref.putPrefInt(mContext, "prf_last_selected_country", mCountryList.indexOf(mCountryListFilters.get(holder.getAdapterPosition())));
                    Intent values = new Intent();
                    values.putExtra("SELECTED_COUNTRY", selectedCountryStr);
                    setResult(RESULT_OK, values);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.slide_down_fast);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count follows the shown list, so it shrinks and grows with each filter.
            return mCountryListFilters.size();
        }

        /**
         * Caches the flag, name and code views of one row so binding skips repeated lookups.
         */
        class SearchViewHolder extends RecyclerView.ViewHolder {
            ImageView imgFlag;
            TextView txtCountryName, txtCountryCode;

            SearchViewHolder(@NonNull View itemView) {
                super(itemView);
                imgFlag = itemView.findViewById(R.id.image);
                txtCountryName = itemView.findViewById(R.id.country_name);
                txtCountryCode = itemView.findViewById(R.id.country_code);
            }
        }
    }
}
