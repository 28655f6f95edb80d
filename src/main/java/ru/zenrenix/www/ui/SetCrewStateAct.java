/*
 * Lets the crew pick its next state from the list that CrewStates.getAvailableCrewStates()
 * returns. onCreate reads that list once and binds it through an inner BaseAdapter that shows each
 * state's name. When the list is empty, a "no states" text appears. Tapping a row sends that
 * state's id through the Network singleton and closes the screen.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.CrewStates;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.CrewState;

public class SetCrewStateAct extends CommonAct {

	private ArrayList<CrewState> list;

	private ListAdapter listAdapter;

	/**
	 * Kept so the inner adapter can reach the layout inflater.
	 */
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.simple_list);

		((TextView) findViewById(R.id.tv_caption)).setText(R.string.s_instal_state);

		// Read only here. update() redraws this same list reference and never fetches it again.
		list = CrewStates.getAvailableCrewStates();

		ListView lv = findViewById(R.id.linearLayout);
		listAdapter = new ListAdapter();
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new ListOnItemClickListener());

		update();
	}

	public void update() {
		listAdapter.notifyDataSetChanged();
		TextView noData = findViewById(R.id.tv_no_data);
		if (list.size() == 0) {
			noData.setVisibility(View.VISIBLE);
			noData.setText(R.string.not_state);
		} else {
			noData.setVisibility(View.GONE);
		}
	}

	/**
	 * обработчик выбора состояния в списке
	 */
	private class ListOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			// Ignores a tap on an index the list no longer has.
			if (position >= list.size())
				return;

			Network.getInstance().sendSetCrewState(list.get(position).id);
			finish();
		}
	}

	/**
	 * класс адаптер для списка состояний экипажа
	 */
	private class ListAdapter extends BaseAdapter {

		/**
		 * количество элементов
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * формирует строку списка с названием состояния
		 */
		@Override
		public View getView(int position, View inView, ViewGroup parent) {
			View view = inView;
			if (view == null)
				view = context.getLayoutInflater().inflate(R.layout.simple_list_1row, null);

			TextView names = view.findViewById(R.id.text);

			// A position past the end shows "-" instead of throwing.
			if (position < list.size()) {
				names.setText(list.get(position).name);
			} else {
				names.setText("-");
			}

			return view;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed. The click listener reads the list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

	public static boolean show(Context context) {
		try {
			Intent i = new Intent(context, SetCrewStateAct.class);
			i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			context.startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
