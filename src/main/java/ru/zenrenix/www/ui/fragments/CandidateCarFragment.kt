/*
 * Builds the car-details form for a candidate and syncs it with the shared Candidate storage. The
 * form has a color spinner fed from Candidate.carColors, a year spinner fed from yearsList, and a
 * car attribute list. init must run after the view exists, because every step calls requireView.
 * It shows only the fields whose keys appear in the taxi settings' candidateRequiredFields, then
 * restores any values already held in Candidate.candidate. In the other direction, onPause calls
 * fillCarInfo, which copies the visible inputs back into Candidate.candidate and copies the chosen
 * attributes into Candidate.candidateAttrs. confirmInput checks the visible fields in a fixed
 * order and stops at the first empty one.
 */
package ru.zenrenix.www.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import java.util.Calendar
import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Candidate.Attribute
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.Storage.Candidate.Data
import ru.zenrenix.www.view.CandidateAttributesList

class CandidateCarFragment : Fragment() {

    /**
     * Set only by fillViewsFromCandidate, and only when Candidate.carAttrs is non-null;
     * fillCarInfo skips saving attributes while this is null.
     */
    var attrList: CandidateAttributesList? = null

    /**
     * Built once per fragment instance: a placeholder at index 0, then 51 years counting down, so
     * in year Y the list is [placeholder, Y, Y-1, …, Y-50].
     */
    private val yearsList by lazy {
        val yearsList: MutableList<String> = ArrayList(52)
        // For i = 1 the formula gives the current year, and for i = 51 it gives the current year
        // minus 50.
        for (i in 0..51) yearsList.add(if (i == 0) Core.getString(R.string.car_year) else (Calendar.getInstance()[Calendar.YEAR] - i + 1).toString())
        yearsList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_candidate_car, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    fun init() {
        val context = context

        // Without a context the spinners get no adapters, but the visibility and restore steps
        // below still run.
        if (context != null) {
            val carColors = Candidate.carColors

            // Throws if Candidate.carColors or its colors list is null.
            val adapterColor: ArrayAdapter<String> = ArrayAdapter(context, android.R.layout.simple_spinner_item, carColors?.colors!!)
            adapterColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val spinnerCarColor = requireView().findViewById<Spinner>(R.id.spinnerCarColor)
            spinnerCarColor.adapter = adapterColor
            // Preselects the last color; fillViewsFromCandidate may replace this choice later in
            // init.
            requireView().findViewById<Spinner>(R.id.spinnerCarColor).setSelection(requireView().findViewById<Spinner>(R.id.spinnerCarColor).count - 1)

            val adapterYear: ArrayAdapter<String> = ArrayAdapter(context, android.R.layout.simple_spinner_item, yearsList)
            adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val spinnerYear = requireView().findViewById<Spinner>(R.id.spinnerYear)
            spinnerYear.adapter = adapterYear
            // Position 0 is the placeholder, which both fillCarInfo and confirmInput treat as "no
            // year chosen".
            requireView().findViewById<Spinner>(R.id.spinnerYear).setSelection(0)

        }
        // The mark label text is reused as the hint, with every colon removed.
        requireView().findViewById<EditText>(R.id.editCarMark).hint = Core.getString(R.string.s_crew_info_profile_mark).replace(":", "")
        // Visibility is set before restoring values, and the restore step is also what assigns
        // attrList, which fillCarInfo needs later.
        setVisibilityFields()
        fillViewsFromCandidate()
    }

    /**
     * Copies only the required fields from the views into Candidate.candidate; fields outside
     * candidateRequiredFields keep whatever values they already had.
     */
    fun fillCarInfo() {
        val candidate = Candidate.candidate

        val taxiSettings = Candidate.taxiSettings()
        val candidateRequiredFields = taxiSettings.candidateRequiredFields!!

        if (candidateRequiredFields.contains("brand")) {
            val editCarMark = requireView().findViewById<EditText>(R.id.editCarMark)
            candidate.carMark = editCarMark.text.toString()
        }

        if (candidateRequiredFields.contains("model")) {
            val editCarModel = requireView().findViewById<EditText>(R.id.editCarModel)
            candidate.carModel = editCarModel.text.toString()
        }

        if (candidateRequiredFields.contains("color")) {
            val spinnerCarColor = requireView().findViewById<Spinner>(R.id.spinnerCarColor)
            candidate.carColor = spinnerCarColor.selectedItem.toString()
        }

        if (candidateRequiredFields.contains("production_year")) {
            // While the placeholder is selected, productionYear keeps its earlier value; any other
            // entry is a year string that parses to an Int.
            if (requireView().findViewById<Spinner>(R.id.spinnerYear).selectedItemPosition > 0) {
                candidate.productionYear = requireView().findViewById<Spinner>(R.id.spinnerYear).selectedItem.toString().toInt()
            }
        }

        if (candidateRequiredFields.contains("plate")) {
            val editGosNumber = requireView().findViewById<EditText>(R.id.editGosnumber)
            candidate.gosNumber = editGosNumber.text.toString()
        }

        // The selected attributes are wrapped in Data and each one is tagged "car_attributes"
        // before being stored in Candidate.candidateAttrs.carAttrs.
        if (attrList != null) {
            val selectedAttrsList = attrList!!.selectedAttrList
            if (selectedAttrsList != null) {
                val data = Data<ArrayList<Attribute>>()
                data.data = selectedAttrsList
                if (data.data != null) {
                    for (dataItem in data.data!!) {
                        dataItem.attrType = "car_attributes"
                    }
                }
                Candidate.candidateAttrs.carAttrs = data
            }
        }
    }

    /**
     * An empty string, or 0 for the year, means "not set", so the matching view keeps the default
     * from init.
     */
    private fun fillViewsFromCandidate() {
        val candidate = Candidate.candidate

        val taxiSettings = Candidate.taxiSettings()
        val candidateRequiredFields = taxiSettings.candidateRequiredFields!!

        if (candidateRequiredFields.contains("brand") && candidate.carMark.isNotEmpty()) {
            val editCarMark = requireView().findViewById<EditText>(R.id.editCarMark)
            editCarMark.setText(candidate.carMark)
        }

        if (candidateRequiredFields.contains("model") && candidate.carModel.isNotEmpty()) {
            val editCarModel = requireView().findViewById<EditText>(R.id.editCarModel)
            editCarModel.setText(candidate.carModel)
        }

        if (candidateRequiredFields.contains("color") && candidate.carColor.isNotEmpty()) {
            val spinnerCarColor = requireView().findViewById<Spinner>(R.id.spinnerCarColor)
            spinnerCarColor.setSelection(Candidate.carColors!!.colors!!.indexOf(candidate.carColor))
        }

        if (candidateRequiredFields.contains("production_year") && candidate.productionYear != 0) {
            val spinnerYear = requireView().findViewById<Spinner>(R.id.spinnerYear)
            spinnerYear.setSelection(yearsList.indexOf(candidate.productionYear.toString()))
        }

        if (candidateRequiredFields.contains("plate") && candidate.gosNumber.isNotEmpty()) {
            val editGosNumber = requireView().findViewById<EditText>(R.id.editGosnumber)
            editGosNumber.setText(candidate.gosNumber)
        }

        // Candidate.carAttrs is the catalogue of car attributes; Candidate.candidateAttrs.carAttrs
        // holds the candidate's saved choices.
        val carAttrs = Candidate.carAttrs
        if (carAttrs != null) {
            attrList = requireView().findViewById<CandidateAttributesList>(R.id.carAttrList)
            val candidateAttrsCarAttrs = Candidate.candidateAttrs.carAttrs
            // The selection is cleared and rebuilt only when saved choices exist; otherwise
            // attrList keeps its current selection.
            if (candidateAttrsCarAttrs != null && candidateAttrsCarAttrs.data != null && candidateAttrsCarAttrs.data!!.size > 0) {
                if (attrList != null && attrList!!.selectedAttrList != null) {
                    attrList!!.selectedAttrList!!.clear()
                }
                // Matches on id and adds the catalogue object, not the saved one. Example: saved
                // ids [3, 7] against catalogue ids [1, 3, 5] selects only catalogue item 3.
                for (attributeFromCarAttrs in candidateAttrsCarAttrs.data!!) {
                    for (attribute in carAttrs) {
                        if (attributeFromCarAttrs.id == attribute.id) {
                            if (attrList != null && attrList!!.selectedAttrList != null) {
                                attrList!!.selectedAttrList!!.add(attribute)
                            }
                        }
                    }
                }
            }
            // The list always shows the full catalogue; the selection built above marks which
            // items are chosen.
            attrList!!.setList(carAttrs)
        }
    }

    /**
     * Fields outside candidateRequiredFields become GONE, so confirmInput skips them and they take
     * no space in the layout.
     */
    private fun setVisibilityFields() {
        val taxiSettings = Candidate.taxiSettings()
        val candidateRequiredFields = taxiSettings.candidateRequiredFields!!

        requireView().findViewById<EditText>(R.id.editCarMark).visibility = getVisibility(candidateRequiredFields.contains("brand"))
        requireView().findViewById<EditText>(R.id.editCarModel).visibility = getVisibility(candidateRequiredFields.contains("model"))
        requireView().findViewById<Spinner>(R.id.spinnerCarColor).visibility = getVisibility(candidateRequiredFields.contains("color"))
        requireView().findViewById<EditText>(R.id.editGosnumber).visibility = getVisibility(candidateRequiredFields.contains("plate"))
        requireView().findViewById<Spinner>(R.id.spinnerYear).visibility = getVisibility(candidateRequiredFields.contains("production_year"))

        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0: the attribute
        // group shows only for a non-empty catalogue.
        requireView().findViewById<Group>(R.id.groupAttrs).visibility = getVisibility(Candidate.carAttrs?.size ?: 0 > 0)
    }

    /**
     * Checks mark, model, color, year, then plate. The first visible empty field gets focus (plus
     * an error for text fields) and the method returns false; it returns true only if every
     * visible field passes.
     */
    fun confirmInput(): Boolean {

        if (requireView().findViewById<EditText>(R.id.editCarMark).visibility == View.VISIBLE && requireView().findViewById<EditText>(R.id.editCarMark).text.isEmpty()) {
            requireView().findViewById<EditText>(R.id.editCarMark).error = Core.getString(R.string.warn_not_param)
            requireView().findViewById<EditText>(R.id.editCarMark).requestFocus()
            return false
        }

        if (requireView().findViewById<EditText>(R.id.editCarModel).visibility == View.VISIBLE && requireView().findViewById<EditText>(R.id.editCarModel).text.isEmpty()) {
            requireView().findViewById<EditText>(R.id.editCarModel).error = Core.getString(R.string.warn_not_param)
            requireView().findViewById<EditText>(R.id.editCarModel).requestFocus()
            return false
        }

        // A color fails only when the selected item's text is empty, and no error text is shown
        // for it.
        if (requireView().findViewById<Spinner>(R.id.spinnerCarColor).visibility == View.VISIBLE && requireView().findViewById<Spinner>(R.id.spinnerCarColor).selectedItem.toString().isEmpty()) {
            requireView().findViewById<Spinner>(R.id.spinnerCarColor).requestFocus()
            return false
        }

        // Position 0 (the placeholder) or a lower position fails. Spinners show no error text, so
        // the dropdown is opened instead.
        if (requireView().findViewById<Spinner>(R.id.spinnerYear).visibility == View.VISIBLE && requireView().findViewById<Spinner>(R.id.spinnerYear).selectedItemPosition <= 0) {
            requireView().findViewById<Spinner>(R.id.spinnerYear).requestFocusFromTouch()
            requireView().findViewById<Spinner>(R.id.spinnerYear).performClick()
            return false
        }

        if (requireView().findViewById<EditText>(R.id.editGosnumber).visibility == View.VISIBLE && requireView().findViewById<EditText>(R.id.editGosnumber).text.toString().isEmpty()) {
            requireView().findViewById<EditText>(R.id.editGosnumber).error = Core.getString(R.string.warn_not_param)
            requireView().findViewById<EditText>(R.id.editGosnumber).requestFocus()
            return false
        }

        return true
    }

    private fun getVisibility(show: Boolean): Int = if (show) View.VISIBLE else View.GONE

    /**
     * Saves the inputs each time the fragment pauses, while the view still exists for fillCarInfo
     * to read.
     */
    override fun onPause() {
        fillCarInfo()
        super.onPause()
    }
}
