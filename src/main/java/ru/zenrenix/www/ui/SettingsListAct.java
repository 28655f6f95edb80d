/*
 * Base screen for editing one settings collection. onCreate reads the id and "add" extras, gets
 * the collection from the subclass's ICollectionAction, and has the subclass add one row per
 * allowed parameter through addViewByAllowed and addView. Rows edit BaseParam objects in place:
 * checkboxes toggle use, spinners replace values, and button rows open ListWithCheckBoxAct. That
 * screen's result comes back in onActivityResult, matched by request code to an index in
 * selectParams and selectTexts. The add button names the collection and calls saveAndSend, while
 * Back calls rollBackChanges instead.
 */
package ru.zenrenix.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zenrenix.www.R;
import ru.zenrenix.www.interfaces.ICollectionAction;
import ru.zenrenix.www.interfaces.ICollectionSetting;
import ru.zenrenix.www.misc.BaseParam;
import ru.zenrenix.www.misc.SettingsViewEnum;
import ru.zenrenix.www.misc.TMDriverClasses.ListItem;
import ru.zenrenix.www.utils.Logger;

/**
 * Экран настройки одной коллекции параметров (фильтр заказов, распределение)
 */
public abstract class SettingsListAct extends CommonAct {
	/**
	 * Stays -1 when no "id" extra is passed, and is handed to getCollection as it is.
	 */
	private int id = -1;
	/**
	 * Tells rollBackChanges whether the collection was just created.
	 */
	private boolean newAdd = false;
	private ICollectionSetting collection;
	/**
	 * Parallel lists: index i holds the param and the value text of the i-th button row, and i is
	 * also that row's request code.
	 */
	private final ArrayList<BaseParam> selectParams = new ArrayList<>();
	private final ArrayList<TextView> selectTexts = new ArrayList<>();

	protected abstract int getEditHint();

	protected abstract int getIconId();

	protected abstract int getDefaultName();

	protected abstract void addViewByAllowed(BaseParam param, BaseParam allowedParam);

	protected abstract boolean isMustSelectOne();

	protected abstract String getCaptionForSettings(int type);

	protected abstract String getAddButtonText();

	protected abstract ICollectionAction getAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_list);

		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getInt("id", -1);
			newAdd = getIntent().getExtras().getBoolean("add", false);
		}
		// Anything other than an ICollectionSetting, null included, closes the screen before any
		// view is built.
		Object col = getAction().getCollection(id);
		if (!(col instanceof ICollectionSetting)) {
			finish();
			return;
		}
		collection = (ICollectionSetting) col;

		TextView caption = findViewById(R.id.tv_caption);
		caption.setText(getDefaultName());
		caption.setCompoundDrawablesWithIntrinsicBounds(getIconId(), 0, 0, 0);

		EditText name = findViewById(R.id.et_name);
		name.setHint(getEditHint());
		name.setText(collection.getName());

		BaseParam[] allowed = getAction().getAllowedArray();
		if (allowed != null)
			for (BaseParam allowedParam : allowed)
				addViewByAllowed(collection.getByType(allowedParam.type), allowedParam);

		Button add = findViewById(R.id.btn_add);
		add.setText(getAddButtonText());
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	protected boolean isNewAdd() {
		return newAdd;
	}

	/**
	 * Same as the full overload but with no explicit spinner items, for row types that do not use
	 * them.
	 */
	protected void addView(SettingsViewEnum viewType, String text, BaseParam param, BaseParam allowedParam) {
		addView(viewType, text, param, allowedParam, null);
	}

	protected void addView(SettingsViewEnum viewType, String text, final BaseParam param, BaseParam allowedParam,
						   ArrayList<ListItem> spinnerValues) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.VERTICAL);

		// Spinner and image-button rows start with a plain label. Every other type starts with a
		// checkbox bound to param.use, so param must be non-null for those.
		switch (viewType) {
			case TextViewAndSpinner:
			case TextViewAndImageButton:
				TextView tv = new TextView(this);
				tv.setText(text);
				row.addView(tv);
				break;
			default:
				CheckBox checkBox = new CheckBox(this);
				checkBox.setText(text);
				checkBox.setChecked(param.use);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						param.use = isChecked;
					}
				});
				row.addView(checkBox);
				break;
		}

		switch (viewType) {
			case CheckBoxAndSpinner:
			case TextViewAndSpinner:
				// Only for TextViewAndSpinner does a selection go through setValues. For
				// CheckBoxAndSpinner it assigns values directly.
				row.addView(createSpinner(param, allowedParam.values, null, viewType == SettingsViewEnum.TextViewAndSpinner));
				break;
			case CheckBoxAndSpinnerWittDefault:
				ArrayList<String> names = new ArrayList<>();
				ArrayList<String> ids = new ArrayList<>();
				// Item ids become the stored values and names become the shown labels, at matching
				// positions. For example, item {id 5, name "A"} shows "A" and stores "5".
				if (spinnerValues != null)
					for (ListItem item : spinnerValues) {
						names.add(item.name);
						ids.add(String.valueOf(item.id));
					}
				row.addView(createSpinner(param, ids, names, false));
				break;
			case CheckBoxAndButton:
			case TextViewAndImageButton:
				TextView values = new TextView(this);
				values.setText(getSelectedText(param));
				Button button = new Button(this);
				button.setText(R.string.change);
				// The row's position in selectParams doubles as the request code for the list
				// screen, so onActivityResult can find this row again.
				final int index = selectParams.size();
				selectParams.add(param);
				// The tag records whether a returned selection is applied through setValues (true)
				// or by assigning values.
				values.setTag(viewType == SettingsViewEnum.TextViewAndImageButton);
				selectTexts.add(values);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ListWithCheckBoxAct.show(getCaptionForSettings(param.type), getIconId(), isMustSelectOne(),
								SettingsListAct.this, getAction().getValuesForSettings(param.type, param.values), index);
					}
				});
				row.addView(values);
				row.addView(button);
				break;
			default:
				break;
		}

		((LinearLayout) findViewById(R.id.list_info)).addView(row);
	}

	private Spinner createSpinner(final BaseParam param, final ArrayList<String> values, ArrayList<String> names,
								  final boolean setUse) {
		Spinner spinner = new Spinner(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
				names != null ? names : values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Only the param's current value is looked up. If it is not in the list, no selection is
		// set here.
		int selected = values.indexOf(param.getValue());
		if (selected >= 0)
			spinner.setSelection(selected);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> list = new ArrayList<>();
				// A selection always replaces the whole list with a single value.
				list.add(values.get(position));
				if (setUse)
					param.setValues(list);
				else
					param.values = list;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return spinner;
	}

	/**
	 * Joins the names of checked items with ", ". For example, checked "A" and "C" give "A, C",
	 * and no checked items give an empty string.
	 */
	private String getSelectedText(BaseParam param) {
		StringBuilder sb = new StringBuilder();
		for (ListItem item : getAction().getValuesForSettings(param.type, param.values))
			if (item.checked)
				sb.append(sb.length() > 0 ? ", " : "").append(item.name);
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores request codes outside selectParams, and results when ListWithCheckBoxAct's
		// static list is null.
		if (requestCode < 0 || requestCode >= selectParams.size() || ListWithCheckBoxAct.listActivity == null)
			return;

		BaseParam param = selectParams.get(requestCode);
		ArrayList<String> values = new ArrayList<>();
		// Reads the checks from ListWithCheckBoxAct's static list and stores the item ids as
		// strings.
		for (ListItem item : ListWithCheckBoxAct.listActivity)
			if (item.checked)
				values.add(String.valueOf(item.id));
		TextView text = selectTexts.get(requestCode);
		if (Boolean.TRUE.equals(text.getTag()))
			param.setValues(values);
		else
			param.values = values;
		text.setText(getSelectedText(param));
	}

	private void save() {
		String name = ((EditText) findViewById(R.id.et_name)).getText().toString().trim();
		// A blank or whitespace-only name falls back to the default name string.
		collection.setName(TextUtils.isEmpty(name) ? getString(getDefaultName()) : name);
		collection.setUserType();
		getAction().saveAndSend();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back undoes the in-place edits instead of saving, telling rollBackChanges whether
			// this was a new collection.
			getAction().rollBackChanges(newAdd);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected static void show(Context context, int id, boolean add, Class<?> cls) {
		try {
			Intent intent = new Intent(context, cls);
			intent.putExtra("id", id);
			intent.putExtra("add", add);
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof android.app.Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
