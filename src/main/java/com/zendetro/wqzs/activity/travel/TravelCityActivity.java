package com.zendetro.wqzs.activity.travel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zendetro.a.beans.common.BaseAreaBean;
import com.zendetro.a.database.CityDBManager;
import com.zendetro.base.view.GeneralFragmentActivity;
import com.zendetro.wqzs.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * City picker of the travel filter. In: "city" (the current choice, shown in the search box) and
 * "tag" ("start" or "end"); out (RESULT_OK): "cityName" and the same "tag". The cities come from
 * the region database (pcd.db); what is typed can be taken as it is too.
 */
public class TravelCityActivity extends GeneralFragmentActivity implements AdapterView.OnItemClickListener {

	private static final long serialVersionUID = 1L;

	private EditText searchEt;
	private ListView cityLv;
	private ArrayAdapter<String> adapter;
	private final List<String> allCities = new ArrayList<String>();
	private final List<String> shownCities = new ArrayList<String>();
	private String tag;

	@Override
	protected void initUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_travel_city);
		tvTitle.setText("选择城市");
		ivBack.setVisibility(View.VISIBLE);
		searchEt = (EditText) findViewById(R.id.travelCity_et_search);
		cityLv = (ListView) findViewById(R.id.travelCity_lv_cities);
	}

	@Override
	protected void initActivity() {
		tag = getIntent().getStringExtra("tag");
		String city = getIntent().getStringExtra("city");
		adapter = new ArrayAdapter<String>(this, R.layout.n_item_travel_city_list, R.id.itemTravelCity_tv_name, shownCities);
		cityLv.setAdapter(adapter);
		cityLv.setOnItemClickListener(this);
		if (!TextUtils.isEmpty(city)) {
			searchEt.setText(city);
			searchEt.setSelection(city.length());
		}
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filter(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		new LoadCitiesTask().execute();
	}

	/** Cities containing the keyword; a keyword that is no listed city comes first, to be taken as typed. */
	private void filter(String keyword) {
		shownCities.clear();
		if (!TextUtils.isEmpty(keyword) && !allCities.contains(keyword)) {
			shownCities.add(keyword);
		}
		for (String city : allCities) {
			if (TextUtils.isEmpty(keyword) || city.contains(keyword)) {
				shownCities.add(city);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("cityName", shownCities.get(position));
		data.putExtra("tag", tag);
		setResult(RESULT_OK, data);
		finish();
	}

	private class LoadCitiesTask extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			Set<String> cities = new LinkedHashSet<String>();
			CityDBManager db = CityDBManager.getInstance();
			db.openDB();
			try {
				for (BaseAreaBean province : db.getAllProvince()) {
					for (BaseAreaBean city : db.getCityByProvince(province.getId())) {
						if (!TextUtils.isEmpty(city.getName())) {
							cities.add(city.getName());
						}
					}
				}
			} catch (Exception e) {
				// no region database yet: only typed names can be used
				e.printStackTrace();
			} finally {
				db.closeDB();
			}
			return new ArrayList<String>(cities);
		}

		@Override
		protected void onPostExecute(List<String> cities) {
			allCities.clear();
			allCities.addAll(cities);
			filter(searchEt.getText().toString().trim());
		}
	}
}
