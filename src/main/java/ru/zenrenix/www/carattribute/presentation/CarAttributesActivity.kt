/*
 * Shows an editable list of car attributes and sends them via a presenter. Item clicks go from the
 * registered view holder creators to presenter callbacks, and the presenter answers through this
 * view's render and show-dialog methods. Edited values come back through the shared dialog view
 * model and return to the presenter. The send button asks the presenter to submit the attributes.
 */
package ru.zenrenix.www.carattribute.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ru.zenrenix.www.R
import ru.zenrenix.www.carattribute.presentation.adapter.AttributeEditTextViewHolderCreator
import ru.zenrenix.www.carattribute.presentation.adapter.AttributeEnumViewHolderCreator
import ru.zenrenix.www.carattribute.presentation.adapter.AttributeSwitchViewHolderCreator
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesEditTextItem
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolder
import ru.zenrenix.www.core.presentation.listadapter.MultiHolderAdapter
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar
import ru.zenrenix.www.core.presentation.viewmodel.EditDialogFragmentViewModel

/**
 * Активити с выбором атрибутов автомобиля
 */
@AndroidEntryPoint
class CarAttributesActivity : Hilt_CarAttributesActivity(), CarAttributesView {

    //region Fields
    private val adapter: MultiHolderAdapter<BaseListItem, BaseViewHolder<BaseListItem>> by unsafeLazy {
        // Built on first access, when onCreate attaches it to the list, so the presenter method
        // references are bound at that point.
        MultiHolderAdapter<BaseListItem, BaseViewHolder<BaseListItem>>().apply {
            // Each creator renders one item kind. The edit-text creator takes separate callbacks
            // for string and float attributes.
            registerViewHolderCreators(
                AttributeEditTextViewHolderCreator(
                    presenter::onStringItemClick,
                    presenter::onFloatItemClick),
                AttributeSwitchViewHolderCreator(presenter::onSwitchItemClick),
                AttributeEnumViewHolderCreator(presenter::onEnumClickListener))
        }
    }

    /**
     * Activity-scoped, so its dialogResult can be observed here for results produced by the edit
     * dialogs.
     */
    private val editAttributeDialogViewModel: EditDialogFragmentViewModel by viewModels()

    /**
     * These lazy view lookups are only valid after setContentView has run in onCreate.
     */
    private val toolbar by unsafeLazy { findViewById<CenteredToolbar>(R.id.activity_select_attributes_toolbar) }
    private val recyclerView by unsafeLazy { findViewById<RecyclerView>(R.id.attributesRecycler) }
    private val buttonSend by unsafeLazy { findViewById<Button>(R.id.attributesSendButton) }
    //endregion

    //region Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the first use of the lazy views below, or findViewById finds nothing.
        setContentView(R.layout.activity_select_attributes)

        toolbar.setSupportActionbar(this)
        toolbar.setTitle(getString(R.string.s_select_attribute))

        // The pair's first element is the value and its second is the attribute id. For example, a
        // second of 5 calls onEditAttribute(5, first), while a null second falls back to id 0.
        editAttributeDialogViewModel.dialogResult.observe(this) {
                response -> presenter.onEditAttribute(response.second?.toInt() ?: 0, response.first)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        // The throttled listener limits repeated send requests from rapid taps.
        buttonSend.setThrottleClickListener {
            presenter.sendAttributes()
        }
    }

    override fun renderAttributeList(attributeList: List<BaseListItem>) {
        adapter.submitList(attributeList)
    }

    override fun showEditDialog(item: CarAttributesEditTextItem) {
        // The id is widened to Long for the router, and strMaxLen caps the input length.
        router.navigateToEditDialog(this,
            item.name,
            item.itemValue,
            item.attributeId.toLong(),
            false,
            item.strMaxLen)
    }

    override fun showIncrementEditDialog(item: CarAttributesEditTextItem) {
        router.navigateToIncrementFloatEditDialog(this,
            item.name,
            if (item.itemValue.isEmpty()) "0" else item.itemValue,
            item.attributeId.toLong(),
            item.floatFracLen,
            item.floatMinValue,
            item.floatMaxValue,
            item.floatIncrement)
    }

    override fun finishActivity() {
        finish()
    }
    //endregion

    companion object {

        /**
         * Starts the screen with no extras, so all data comes from the presenter.
         */
        fun show(context: Context) {
            val intent = Intent(context, CarAttributesActivity::class.java)
            context.startActivity(intent)
        }

    }
}
