/*
 * Abstract list screen built on CommonAct. onCreate inflates getContentView, fills the caption and
 * the no-data text, and attaches an inner adapter to the ListView with id linearLayout. The
 * adapter takes rows from the subclass's getListCount and getListItem and, when an add listener is
 * set, appends one extra row that shows only the add button. Each data row and its buttons carry
 * the row position as a tag, so clicks can be mapped back to an item; delete asks for confirmation
 * before calling the delete listener. update runs on every resume: it restarts the layout
 * animation, refreshes the adapter and toggles the no-data text.
 */
package ru.zenrenix.www.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ru.zenrenix.www.R;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.utils.DialogMsg;

public abstract class CommonListAct extends CommonAct implements UpdateListener {

	private ListAdapter listAdapter;

	/**
	 * A view without an Integer tag gives position -1, which subclasses receive in onClickItem.
	 */
	private OnClickListener itemOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int pos = (view.getTag() instanceof Integer) ? (int)view.getTag() : -1;
			onClickItem(pos, view);
		}
	};

	/**
	 * A null listener hides its control: there is no add row, and the settings and delete buttons
	 * are hidden unless the subclass sets their listeners.
	 */
	private OnClickListener addBtnOnClickListener = null;
	private OnClickListener settingsBtnOnClickListener = null;
	private OnClickListener deleteBtnOnClickListener = null;
	/**
	 * The delete button always goes through delete() for confirmation; the subclass's own delete
	 * listener runs only after that.
	 */
	private OnClickListener deleteOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			delete(view);
		}
	};

	// region Инициализация

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The layout must be set after super.onCreate so the theme is already applied. The
		// tv_no_data and tv_caption views are optional and skipped when absent.
		setContentView(getContentView());

		setViewNotDataText();
		setCaption();

		setListView();
	}

	private void setViewNotDataText() {
		TextView viewNotData = (TextView) findViewById(R.id.tv_no_data);
		if (viewNotData != null)
			viewNotData.setText(getTextNotDataResource());
	}

	private void setCaption() {
		setCaption(getCaptionResource());
	}

	/**
	 * The default resource id 0 leaves the caption as the layout defines it, and so does an empty
	 * string.
	 */
	protected void setCaption(int resID) {
		if (resID > 0)
			setCaption(getString(resID));
	}

	protected void setCaption(String caption) {
		TextView tvNoData = (TextView) findViewById(R.id.tv_caption);
		if (tvNoData != null && !TextUtils.isEmpty(caption))
			tvNoData.setText(caption);
	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Example: 3 items with an add listener give a count of 4, and position 3 becomes the
			// add row.
			return getListCount() + ((isAddBtnVisibility()) ? 1 : 0);
		}

		@Override
		public Object getItem(int pos) {
			// getListItem can be asked for the add row's position, which equals getListCount, so
			// implementations must handle out-of-range positions.
			return CommonListAct.this.getListItem(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// A recycled view may previously have been either an add row or a data row, which is
			// why both configure methods set the visibility of every shared child.
			if (view == null)
				view = getLayoutInflater().inflate(getRowLayoutResource(), null);

			// Positions at or beyond getListCount belong to the add row.
			if (isAddBtnVisibility() && pos >= getListCount())
				configureAddBtn(view);
			else
				configureItem(pos, view);
			return view;
		}
	}


	protected int getContentView() {
		return R.layout.simple_list;
	}

	protected int getRowLayoutResource() {
		return R.layout.complex_list_item;
	}

	protected int getCaptionResource() {
		return 0;
	}

	protected int getTextNotDataResource() {
		return R.string.s_no_data;
	}

	private void setListView() {
		ListView lvTorderList = (ListView) findViewById(R.id.linearLayout);
		if (lvTorderList != null) {
			this.listAdapter = new ListAdapter();
			lvTorderList.setAdapter(listAdapter);
		}
	}

	protected void setAddBtnOnClickListener(OnClickListener addBtnOnClickListener) {
		this.addBtnOnClickListener = addBtnOnClickListener;
	}

	protected void setSettingBtnOnClickListener(OnClickListener settingsBtnOnClickListener) {
		this.settingsBtnOnClickListener = settingsBtnOnClickListener;
	}

	protected void setDeleteBtnOnClickListener(OnClickListener deleteBtnOnClickListener) {
		this.deleteBtnOnClickListener = deleteBtnOnClickListener;
	}

	/**
	 * The button visibility checks here are based on the listeners being present. The per-position
	 * checks can be overridden to hide a button on individual rows.
	 */
	protected boolean isAddBtnVisibility() {
		return addBtnOnClickListener != null;
	}

	protected boolean isSettingsBtnVisibility(@SuppressWarnings("UnusedParameters") int pos) {
		return settingsBtnOnClickListener != null;
	}

	protected boolean isDeleteBtnVisibility(@SuppressWarnings("UnusedParameters") int pos) {
		return deleteBtnOnClickListener != null;
	}

	// конец Инициализация
	// ==================================================================================

	// region Синхронизация данных со списком
	// установка порядка списка
	protected void setTranscriptMode() {
		ListView lvTorderList = (ListView) findViewById(R.id.linearLayout);
		// The list scrolls to the bottom whenever its data changes.
		lvTorderList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		update();
	}

	@Override
	public void update() {
		ListView lvTorderList = (ListView) findViewById(R.id.linearLayout);
		if (lvTorderList != null)
			lvTorderList.startLayoutAnimation();
		// notifyDataSetChanged makes the list ask getCount again. The no-data text shows only when
		// the count is 0, so with an add listener set it never shows.
		listAdapter.notifyDataSetChanged();
		setViewVisibility(R.id.tv_no_data, listAdapter.getCount() <= 0);
	}
	// конец Синхронизация данных со списком

	protected void setAnimInRight() {
		setAnimationInList(R.anim.anim_translate_right);
	}

	protected void setAnimInLeft() {
		setAnimationInList(R.anim.anim_translate_left);
	}

	protected void setAnimBlink() {
		setAnimationInList(R.anim.anim_blink);
	}

	// загрузка анимации в список
	private void setAnimationInList(int animResID) {
		// The anim_layout controller is reused with the per-row animation replaced. The change
		// takes effect at the next startLayoutAnimation in update.
		ListView lvOrderList = (ListView) findViewById(R.id.linearLayout);
		if (lvOrderList != null) {
			// соданем контроллер анимации
			LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(this, R.anim.anim_layout);
			// загружаем анимацию в котроллер
			lac.setAnimation(this, animResID);
			// включаем анимацию в списке

			lvOrderList.setLayoutAnimation(lac);
		}
	}

	// endregion
	// ==================================================================================
	// region Колбэки для элементов списка

	/**
	 * установка кнопки добавления
	 */
	private void configureAddBtn(View rowView) {
		// The add row shows only simpleButtonAdd. Its tag and row click listener are cleared so
		// that tapping outside the button does nothing, and so that a recycled data row loses its
		// old position.
		setViewVisibility(rowView.findViewById(R.id.iv_add), false);

		setViewVisibility(rowView.findViewById(R.id.tv_info), false);
		setViewVisibility(rowView.findViewById(R.id.btn_setting), false);
		setViewVisibility(rowView.findViewById(R.id.btn_del), false);

		setViewVisibility(rowView.findViewById(R.id.tv_text), false);
		setViewVisibility(rowView.findViewById(R.id.simpleButtonAdd), true);
		rowView.findViewById(R.id.simpleButtonAdd).setOnClickListener(addBtnOnClickListener);

		rowView.setTag(null);
		rowView.setOnClickListener(null);
	}

	/**
	 * установка информации об элементе
	 */
	private void configureItem(int pos, View rowView) {
		setViewVisibility(rowView.findViewById(R.id.iv_add), false);

		setViewVisibility(rowView.findViewById(R.id.simpleButtonAdd), false);
		setViewVisibility(rowView.findViewById(R.id.tv_info), true);

		setViewVisibility(rowView.findViewById(R.id.tv_text), true);
		// The settings button needs both a listener and the subclass's consent for this position.
		// The delete button depends only on isDeleteBtnVisibility, whose default already checks
		// for the listener.
		setViewVisibility(rowView.findViewById(R.id.btn_setting), (settingsBtnOnClickListener != null && isSettingsBtnVisibility(pos)));
		setButton(rowView.findViewById(R.id.btn_setting), pos, settingsBtnOnClickListener);
		setViewVisibility(rowView.findViewById(R.id.btn_del), isDeleteBtnVisibility(pos));
		setButton(rowView.findViewById(R.id.btn_del), pos, deleteOnClickListener);

		// configureView runs last, so the subclass can override anything set above, including the
		// row background.
		rowView.setTag(pos);
		rowView.setOnClickListener(itemOnClickListener);
		rowView.setBackgroundResource(R.drawable.sel_row_day);

		configureView(pos, rowView);
	}

	/**
	 * The position is stored on the button so the shared listeners can read it back from the view
	 * they receive.
	 */
	private void setButton(View button, Object pos, OnClickListener onClickListener) {
		if (button != null) {
			button.setTag(pos);
			button.setOnClickListener(onClickListener);
		}
	}
	// endregion

	// region Внутренние методы

	private void delete(final View view) {
		// When an item exists, the question is built from the item's toString and the
		// s_deletion_question format. With no item (tag missing or out of range), the listener is
		// called without asking. Either way the listener receives the same button view, so it can
		// read the position from the tag.
		int listIndex = (view.getTag() instanceof Integer) ? (int) view.getTag() : -1;
		if (getListItem(listIndex) != null) {
			String message = String.format(getString(R.string.s_deletion_question), getListItem(listIndex).toString());
			new DialogMsg(this).showMessageWithOkAndCancel(R.string.s_deletion_title,
					message,
					new DialogMsg.IDialogQuestionListener() {
						@Override
						public void onResult(boolean ok) {
							if (ok)
								deleteBtnOnClickListener.onClick(view);
						}
					});
		}
		 else {
			deleteBtnOnClickListener.onClick(view);
		}
	}
	// endregion

	// region Переопределяемые методы

	/**
	 * количество строк списка
	 *
	 * @return количество строк списка
	 */
	protected abstract int getListCount();

	/**
	 * получение объекта списка
	 * @param pos Номер строки в списке
	 * @return объект списка
	 */
	protected abstract Object getListItem(int pos);

	/**
	 * заполнение элементов строки
	 * @param pos Номер строки в списке
	 * @param rowView Объект строки списка для заполнения
	 */
	protected abstract void configureView(int pos, View rowView);

	/**
	 * нажатие на строку
	 * @param pos Номер строки в списке
	 * @param view Объект строки списка
	 */
	@SuppressWarnings("UnusedParameters")
	protected abstract void onClickItem(int pos, View view);

	// endregion

}
