/*
 * Collects a driver candidate's personal, passport and licence details and keeps them in the
 * shared Candidate storage. When the view is created, init shows only the fields named in the taxi
 * settings' required fields. It then wires the phone mask, the spinners and the date pickers, and
 * fills the views from Candidate.candidate. confirmInput is called before moving on: it checks the
 * visible fields in a fixed order and may start an asynchronous referral-code check that later
 * asks CandidateInfoAct to advance. onPause runs fillDriverInfo, which writes the views back into
 * Candidate. Picked dates are kept both as displayed text and as unix-time ints in companion
 * fields that the date picker and both conversion helpers share.
 */
package ru.zenrenix.www.ui.fragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Candidate.Attribute
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.Storage.Candidate.Data
import ru.zenrenix.www.Storage.Candidate.licenseTypeList
import ru.zenrenix.www.ui.CandidateInfoAct
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.utils.Logger
import ru.zenrenix.www.utils.Utils
import ru.zenrenix.www.view.CandidateAttributesList
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

class CandidateDriverFragment: Fragment() {
    /**
     * init clears this list and refills it with the address, passport number, passport issuer and
     * licence number fields, and confirmInput checks each of them for emptiness.
     */
    private val lstTexts: ArrayList<EditText> by lazy(CandidateDriverFragmentLstTextsInitializer)
    /**
     * Bound in init to the driverAttrList view. Every use checks it for null, and fillDriverInfo
     * saves attributes only when it and its selectedAttrList are both present.
     */
    private var attrList: CandidateAttributesList? = null
    /**
     * Assigned in init before setVisibleFields, which dereferences it with !!. Position 0 is the
     * one that shows the attribute list, and fillDriverInfo stores the current position in
     * candidateAttrs.selectedDriverItemId.
     */
    var spinner: Spinner? = null
    /**
     * Supplies the entries of the attribute spinner. When no choice has been saved, init selects
     * the last of these entries.
     */
    private val attributesArr: List<String> by lazy(CandidateDriverFragmentAttributesArrInitializer)
    /**
     * Set to true only when the user picks "proceed" in the no-attributes dialog, which lets
     * confirmInput skip the attribute check. Each init resets it to false.
     */
    internal var alowedToNext: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_candidate_driver, container, false)
    }

    /**
     * Handler() binds to the current thread's looper, so the task runs only after init has
     * returned, which is after the setSelection calls made just before this one.
     */
    private fun setSpinnerListener() {
        Handler().postDelayed(CandidateDriverFragmentSetSpinnerListenerTask(this), 1)
    }

    /**
     * Needs the fragment view to exist, because every step uses requireView. The order is fixed:
     * spinner must be set before setVisibleFields, and the phone mask is installed before the mask
     * text is placed in the field.
     */
    fun init() {
        alowedToNext = false
        spinner = requireView().findViewById(R.id.spinnerAttrs) as Spinner

        setVisibleFields()

        // The mask text itself is put into the phone field as its starting content. For this
        // reason confirmInput treats a phone whose stripped digits equal the stripped mask as not
        // entered.
        if(Core.getString(R.string.phone_mask).length > 0) {
            setFormatWatcher(requireView().findViewById(R.id.editPhone),Core.getString(R.string.phone_mask))
            requireView().findViewById<EditText>(R.id.editPhone).setText(Core.getString(R.string.phone_mask))
        }

        attrList = requireView().findViewById(R.id.driverAttrList)

        context?.let {
            val adapter = ArrayAdapter(
                it, android.R.layout.simple_spinner_item,
                attributesArr
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner!!.adapter = adapter

            // A saved id of -1 means no choice yet, and confirmInput checks for exactly that
            // value. For a saved id of 0, the attribute list is shown and rebuilt. For any other
            // saved id, the list is hidden and the saved attributes are cleared. Without a saved
            // id, the last spinner item is selected.
            if (Candidate.candidateAttrs.selectedDriverItemId >= 0) {
                spinner!!.setSelection(Candidate.candidateAttrs.selectedDriverItemId)
                if (Candidate.candidateAttrs.selectedDriverItemId == 0) {
                    updateDriverAttrList(true)
                } else {
                    updateDriverAttrList(false)
                }
            } else
                spinner!!.setSelection(spinner!!.count - 1)

            setSpinnerListener()
        }

        fillViewsFromCandidate()
        // Each gender button unchecks the other when clicked, which keeps the pair exclusive. If
        // no gender is stored yet, Male is checked, and the value derived from the Female button
        // is written to the candidate at once; that value is "male" unless Female is already
        // checked.
        if(Candidate.taxiSettings().candidateRequiredFields!!.contains("gender")){
            requireView().findViewById<AppCompatRadioButton>(R.id.btnMale).setOnClickListener {
                requireView().findViewById<AppCompatRadioButton>(R.id.btnFemale).isChecked = false
            }

            requireView().findViewById<AppCompatRadioButton>(R.id.btnFemale).setOnClickListener {
                requireView().findViewById<AppCompatRadioButton>(R.id.btnMale).isChecked = false
            }
            if(Candidate.candidate.gender.isEmpty()){
                requireView().findViewById<AppCompatRadioButton>(R.id.btnMale).isChecked = true
                Candidate.candidate.gender = getGender(requireView().findViewById<AppCompatRadioButton>(R.id.btnFemale).isChecked)
            }
        }

        // Each date field opens the picker. The field's tag, set further down, decides which
        // companion field receives the picked time.
        requireView().findViewById<TextView>(R.id.editBirthdate).setOnClickListener {
            showDatePicker(requireView().findViewById(R.id.editBirthdate))
        }
        requireView().findViewById<TextView>(R.id.editPassDate).setOnClickListener {
            showDatePicker(requireView().findViewById(R.id.editPassDate))
        }
        requireView().findViewById<TextView>(R.id.editLicenseDate).setOnClickListener {
            showDatePicker(requireView().findViewById(R.id.editLicenseDate))
        }

        // Clearing first keeps repeated calls to init from adding the same fields twice.
        lstTexts.clear()
        lstTexts.add(requireView().findViewById(R.id.editAddress))
        lstTexts.add(requireView().findViewById(R.id.editPassnumber))
        lstTexts.add(requireView().findViewById(R.id.editPassIssue))
        lstTexts.add(requireView().findViewById(R.id.editLicenseNumber))

        val settings = Candidate.taxiSettings()

        // The city list comes from settings.cities with !!, so the spinner can only be filled when
        // the settings provide cities.
        context?.let {
            val adapter = ArrayAdapter(
                it, android.R.layout.simple_spinner_item,
                settings.cities!!
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spinnerCity).adapter = adapter

            val adapterLicenseType = ArrayAdapter(
                it, android.R.layout.simple_spinner_item,
                licenseTypeList
            )
            adapterLicenseType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spinnerLicenseType).adapter = adapterLicenseType
            // The licence type spinner starts on its second entry.
            requireView().findViewById<Spinner>(R.id.spinnerLicenseType).setSelection(1)
        }

        // In showDatePicker, tag 1 routes the picked time to lastBirthDateInt, and any other tag
        // routes it to lastDriverLicDateInt.
        requireView().findViewById<TextView>(R.id.editBirthdate).tag = 1
        requireView().findViewById<TextView>(R.id.editLicenseDate).tag = 2

        // The leading icons are set only when the SDK level is above 19.
        if (android.os.Build.VERSION.SDK_INT > 19) {
            requireView().findViewById<EditText>(R.id.editFullname).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_candidate_fullname, 0, 0, 0)
            requireView().findViewById<EditText>(R.id.editPhone).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_candidate_phone, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.editBirthdate).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_candidate_birthdate, 0, 0, 0)
            requireView().findViewById<EditText>(R.id.editAddress).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_candidate_address, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.editPassDate).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_date, 0, 0, 0)
            requireView().findViewById<TextView>(R.id.editLicenseDate).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_date, 0, 0, 0)
            requireView().findViewById<EditText>(R.id.editPassnumber).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_candidate_passport, 0, 0, 0)
            requireView().findViewById<EditText>(R.id.editLicenseNumber).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_candidate_passport, 0, 0, 0)
        }
    }

    /**
     * Builds a decoro mask in which each underscore in the mask string is a digit slot.
     * createTerminated ends input at the last slot, and the watcher then reformats the field as
     * the user types.
     */
    private fun setFormatWatcher(editText: EditText, mask: String) {
        val parser = UnderscoreDigitSlotsParser()

        val slots = parser.parseSlots(mask)
        val impl = MaskImpl.createTerminated(slots)
        impl.isHideHardcodedHead = true
        val formatWatcher = MaskFormatWatcher(impl)
        formatWatcher.installOn(editText)
    }

    /**
     * init runs here, after the view exists, so its requireView calls succeed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets focus and an error
     * mark. Only a hidden or filled field passes. Returns true only when every step passes and no
     * referral check has to be started.
     */
    fun confirmInput(): Boolean {
        if(requireView().findViewById<EditText>(R.id.editFullname).visibility == VISIBLE && requireView().findViewById<EditText>(R.id.editFullname).text.length == 0) {
            requireView().findViewById<EditText>(R.id.editFullname).requestFocus()
            requireView().findViewById<EditText>(R.id.editFullname).error = Core.getString(R.string.warn_not_param)
            return false
        }
        var isNotFields = (requireView().findViewById<EditText>(R.id.editPhone).visibility == VISIBLE && requireView().findViewById<EditText>(R.id.editPhone).text.length == 0)
        // Both sides go through getPhoneNumber, so a field still holding only the untouched mask
        // counts as empty, the same as a blank field.
        if(!isNotFields && getPhoneNumber(requireView().findViewById<EditText>(R.id.editPhone).text.toString()) == getPhoneNumber(Core.getString(R.string.phone_mask))) {
            isNotFields = true
        }
        if(isNotFields){
            requireView().findViewById<EditText>(R.id.editPhone).requestFocus()
            requireView().findViewById<EditText>(R.id.editPhone).error = Core.getString(R.string.warn_not_param)
            return false
        }
        for (item in lstTexts){
            if(item.visibility == VISIBLE && item.text.length == 0) {
                item.requestFocus()
                item.error = Core.getString(R.string.warn_not_param)
                return false
            }
        }

        // The date fields are TextViews filled by the picker, so they get an error mark with no
        // icon and take focus through requestFocusFromTouch.
        if(requireView().findViewById<TextView>(R.id.editBirthdate).visibility == VISIBLE && requireView().findViewById<TextView>(R.id.editBirthdate).text.length == 0) {
            requireView().findViewById<TextView>(R.id.editBirthdate).setError("!!!", null)
            requireView().findViewById<TextView>(R.id.editBirthdate).requestFocusFromTouch()
            return false
        }

        if(requireView().findViewById<TextView>(R.id.editPassDate).visibility == VISIBLE && requireView().findViewById<TextView>(R.id.editPassDate).text.length == 0) {
            requireView().findViewById<TextView>(R.id.editPassDate).setError("!!!", null)
            requireView().findViewById<TextView>(R.id.editPassDate).requestFocusFromTouch()
            return false
        }

        if(requireView().findViewById<TextView>(R.id.editLicenseDate).visibility == VISIBLE && requireView().findViewById<TextView>(R.id.editLicenseDate).text.length == 0) {
            requireView().findViewById<TextView>(R.id.editLicenseDate).setError("!!!", null)
            requireView().findViewById<TextView>(R.id.editLicenseDate).requestFocusFromTouch()
            return false
        }

        // This runs only while the attribute spinner is visible, which means Candidate.driverAttrs
        // is non-empty. selectedDriverItemId is changed only by fillDriverInfo and by the dialog,
        // so the check uses the saved choice and not the spinner's live position.
        if(spinner!!.visibility == VISIBLE && Candidate.candidateAttrs.selectedDriverItemId == -1 && !alowedToNext){
            showNoAttrsDialog()
            return false
        }
        var referralCode = requireView().findViewById<EditText>(R.id.editReferralCode)
        // A referral code that is typed but not yet confirmed starts an uppercased server check,
        // and confirmInput returns false. When the reply arrives, the handler either calls
        // nextClickFromDriverFragment or marks the field. Once isCorrectReferralCode is true,
        // later calls pass this step.
        if(Candidate.taxiSettings().useReferralSystem && referralCode.text.length > 0 && !Candidate.candidate.isCorrectReferralCode) {
            var handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    if(Candidate.candidate.isCorrectReferralCode)
                        (activity as CandidateInfoAct).nextClickFromDriverFragment()
                    else{
                        requireView().findViewById<EditText>(R.id.editReferralCode).requestFocus()
                        requireView().findViewById<EditText>(R.id.editReferralCode).error = Core.getString(R.string.incorrect_referral_code)
                    }
                }
            }
            Candidate.setReferralCodeHandler(handler)
            Candidate.checkReferralCode(requireView().findViewById<EditText>(R.id.editReferralCode).text.toString().uppercase(Locale.ENGLISH))
            return false
        }
        return true
    }

    /**
     * Maps the Female button's checked state to a value: true gives "female" and false gives
     * "male".
     */
    private fun getGender(toBoolean: Boolean): String {
        if (toBoolean == true) return "female" else return "male"
    }

    /**
     * These fields are shared by every instance of the fragment and hold the unix time from the
     * last date pick. A value of 0 makes the date helpers parse the text they receive; any other
     * value makes them use the stored time instead.
     */
    companion object {
        @JvmStatic
        var lastBirthDateInt = 0
        @JvmStatic
        var lastDriverLicDateInt = 0
    }

    /**
     * Copies back only the fields whose keys appear in the required fields, and is called from
     * onPause. Passport data is copied only while the passport group is visible;
     * fillViewsFromCandidate hides that group when the candidate has a state.
     */
    fun fillDriverInfo() {
        val candidate = Candidate.candidate
        val requiredFields = Candidate.taxiSettings().candidateRequiredFields!!
        if(requiredFields.contains("city"))
            candidate.city = requireView().findViewById<Spinner>(R.id.spinnerCity).selectedItem.toString()
        if(requiredFields.contains("name"))
            candidate.fullName = requireView().findViewById<EditText>(R.id.editFullname).text.toString()
        if(requiredFields.contains("passport") && requireView().findViewById<Group>(R.id.groupPassport).visibility == VISIBLE){
            candidate.passDate = requireView().findViewById<TextView>(R.id.editPassDate).text.toString()
            // Dashes become spaces here, and fillViewsFromCandidate strips the spaces when
            // restoring. For example, "12-34 56" is saved as "12 34 56" and shown again as
            // "123456".
            candidate.passNumber = requireView().findViewById<EditText>(R.id.editPassnumber).text.toString().replace("-", " ")
            candidate.passCode = requireView().findViewById<EditText>(R.id.editPassCode).text.toString()
            candidate.passIssue = requireView().findViewById<EditText>(R.id.editPassIssue).text.toString()
            // The parts are joined with single spaces and trimmed, so if all four parts are empty
            // the passport becomes an empty string.
            candidate.passport = "${candidate.passNumber} ${candidate.passIssue} ${candidate.passDate} ${candidate.passCode}".trim()
        }
        if(requiredFields.contains("gender")){
            candidate.gender = getGender(requireView().findViewById<AppCompatRadioButton>(R.id.btnFemale).isChecked)
        }
        if(requiredFields.contains("birthday")){
            // The birthdate is stored in yyyy-MM-dd form. The same unix time used for the
            // conversion is also saved in candidateDates, so fillViewsFromCandidate can restore
            // it.
            candidate.birthdate = getISO8601DateStr(requireView().findViewById<TextView>(R.id.editBirthdate).text.toString(), lastBirthDateInt)
            Candidate.candidateDates.birthDateInt = lastBirthDateInt
        }
        if(requiredFields.contains("driver_license_expire_date")) {
            var string = requireView().findViewById<TextView>(R.id.editLicenseDate).text.toString()
            candidate.driver_license_expire_date =
                getISO8601DateStr(
                    string,
                    lastDriverLicDateInt
                )
            Candidate.candidateDates.licenseExpireInt = lastDriverLicDateInt
        }
        if(requiredFields.contains("driver_license")) {
            candidate.driver_license = requireView().findViewById<EditText>(R.id.editLicenseNumber).text.toString().replace("-", " ")
        }
        if(requiredFields.contains("driver_license_type")) {
            candidate.driver_license_type =
                requireView().findViewById<Spinner>(R.id.spinnerLicenseType).selectedItem.toString()
        }
        if(requiredFields.contains("phone"))
            candidate.phone = getPhoneNumber(requireView().findViewById<EditText>(R.id.editPhone).text.toString())
        if(requiredFields.contains("address"))
            candidate.address = requireView().findViewById<EditText>(R.id.editAddress).text.toString()
        // The referral code is uppercased in the view and saved on every call, whether or not the
        // referral system is enabled.
        requireView().findViewById<EditText>(R.id.editReferralCode).setText(requireView().findViewById<EditText>(R.id.editReferralCode).text.toString().uppercase(Locale.ENGLISH))
        candidate.referralCode = requireView().findViewById<EditText>(R.id.editReferralCode).text.toString()


        // Each selected attribute is tagged "driver_attributes" before being saved. The spinner
        // position is saved in the same step, so a later init can restore both together.
        if (attrList != null && attrList!!.selectedAttrList != null) {
            val driverAttrs = Data<ArrayList<Attribute>>()
            driverAttrs.data = attrList!!.selectedAttrList

            if (driverAttrs.data != null)
                for (item in driverAttrs.data!!)
                    item.attrType = "driver_attributes"

            Candidate.candidateAttrs.driverAttrs = driverAttrs
            Candidate.candidateAttrs.selectedDriverItemId = spinner!!.selectedItemPosition
        }

    }

    /**
     * Removes dashes, parentheses, underscores and spaces and keeps every other character. For
     * example, "(912) 345-67_8" becomes "912345678".
     */
    private fun getPhoneNumber(text: String): String {
        return text.replace("-", "").replace("(", "").replace(")", "").replace("_", "").replace(" ", "")
    }

    /**
     * Opens at today's date. On a pick, the date becomes a unix time through Utils and is stored
     * in the companion field chosen by the tag. The field shows getOriginalDateStr("0", unixTime):
     * the non-empty "0" gets past the empty check, and the non-zero time replaces it with the
     * picked date.
     */
    private fun showDatePicker(tv: TextView) {
        val c = Calendar.getInstance()

        val curYear = c.get(Calendar.YEAR)
        val curMonth = c.get(Calendar.MONTH)
        val curDay = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(requireContext(), android.R.style.Theme_Holo_Light_Dialog_MinWidth, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val unixTime = Utils.yearMonthDay2UnitTime(year, month, dayOfMonth)

            if (tv.tag == 1) {
                lastBirthDateInt = unixTime
            } else {
                lastDriverLicDateInt = unixTime
            }
                tv.text = getOriginalDateStr("0", unixTime)
        }, curYear, curMonth, curDay)
        dpd.show()
    }

    /**
     * Restores views from Candidate.candidate, again only for required keys and only for values
     * that are non-empty. init calls it before it sets the city and licence type adapters.
     */
    private fun fillViewsFromCandidate() {
        val candidate = Candidate.candidate
        val requiredFields = Candidate.taxiSettings().candidateRequiredFields!!
        if(requiredFields.contains("city") && Candidate.taxiSettings().cities != null && candidate.city.length > 0) {
            requireView().findViewById<Spinner>(R.id.spinnerCity).setSelection(Candidate.taxiSettings().cities!!.indexOf(candidate.city))
        }
        if(requiredFields.contains("driver_license_type") && candidate.driver_license_type.length > 0) {
            requireView().findViewById<Spinner>(R.id.spinnerLicenseType).setSelection(
                licenseTypeList.indexOf(
                    candidate.driver_license_type
                )
            )
        }
        if(requiredFields.contains("name") && candidate.fullName.length > 0)
            requireView().findViewById<EditText>(R.id.editFullname).setText(candidate.fullName)
        if(requiredFields.contains("driver_license") && candidate.driver_license.length > 0)
            requireView().findViewById<EditText>(R.id.editLicenseNumber).setText(candidate.driver_license.replace(" ",""))
        if(requiredFields.contains("passport") && candidate.passport.length > 0) {
            // With an empty candidate state, the stored passport parts are put back into their
            // fields. Otherwise, every passport field is hidden, so confirmInput and
            // fillDriverInfo both skip them.
            if (candidate.state.length == 0) {
                requireView().findViewById<TextView>(R.id.editPassDate).setText(candidate.passDate)
                requireView().findViewById<EditText>(R.id.editPassnumber)
                    .setText(candidate.passNumber.replace(" ", ""))
                requireView().findViewById<EditText>(R.id.editPassCode).setText(candidate.passCode)
                requireView().findViewById<EditText>(R.id.editPassIssue).setText(candidate.passIssue)
            }
            else{
                requireView().findViewById<Group>(R.id.groupPassport).visibility = GONE
                requireView().findViewById<TextView>(R.id.editPassDate).visibility = GONE
                requireView().findViewById<EditText>(R.id.editPassnumber).visibility = GONE
                requireView().findViewById<EditText>(R.id.editPassCode).visibility = GONE
                requireView().findViewById<EditText>(R.id.editPassIssue).visibility = GONE
            }
        }
        // Only "male" and "female" check a button. Any other stored value leaves both buttons as
        // they are.
        if(requiredFields.contains("gender") && candidate.gender.length > 0)
            when (candidate.gender) {
                "male" ->
                    requireView().findViewById<AppCompatRadioButton>(R.id.btnMale).isChecked = true
                "female" ->
                    requireView().findViewById<AppCompatRadioButton>(R.id.btnFemale).isChecked = true
            }
        // The text is built with lastBirthDateInt as it stands before this block, so a non-zero
        // value from an earlier pick wins over the stored string. Only after that is the field
        // reloaded from candidateDates.
        if(requiredFields.contains("birthday") && candidate.birthdate.length > 0) {
            requireView().findViewById<TextView>(R.id.editBirthdate)
                .setText(
                    getOriginalDateStr(
                        candidate.birthdate,
                        lastBirthDateInt
                    )
                )
            lastBirthDateInt = Candidate.candidateDates.birthDateInt
        }
        // This block follows the same order as the birthday block, but for the licence expiry date
        // and lastDriverLicDateInt.
        if(requiredFields.contains("driver_license_expire_date") && candidate.driver_license_expire_date.length > 0){
            requireView().findViewById<TextView>(R.id.editLicenseDate)
                .setText(
                    getOriginalDateStr(
                        candidate.driver_license_expire_date,
                        lastDriverLicDateInt
                    )
                )
            lastDriverLicDateInt = Candidate.candidateDates.licenseExpireInt
        }
        if(requiredFields.contains("phone") && candidate.phone.length > 0)
            requireView().findViewById<EditText>(R.id.editPhone).setText(candidate.phone)
        if(requiredFields.contains("address") && candidate.address.length > 0)
            requireView().findViewById<EditText>(R.id.editAddress).setText(candidate.address)

        requireView().findViewById<EditText>(R.id.editReferralCode).setText(candidate.referralCode)
    }

    /**
     * With isShowed true, the current selection is cleared and rebuilt. For each saved attribute,
     * every catalog entry in Candidate.driverAttrs with the same id is added, so the selection
     * holds catalog objects and a duplicated id is added more than once. With isShowed false, the
     * view list and the saved attribute data are both emptied.
     */
    fun updateDriverAttrList(isShowed: Boolean) {
        requireView().findViewById<CandidateAttributesList>(R.id.driverAttrList).visibility = getVisibility(isShowed)

        if (isShowed) {
            if (Candidate.driverAttrs != null) {
                if (Candidate.candidateAttrs.driverAttrs != null && Candidate.candidateAttrs.driverAttrs!!.data != null && Candidate.candidateAttrs.driverAttrs!!.data!!.size > 0) {
                    if (attrList != null && attrList!!.selectedAttrList != null)
                        attrList!!.selectedAttrList!!.clear()

                    for (savedDA in Candidate.candidateAttrs.driverAttrs!!.data!!) {
                        for (attr in Candidate.driverAttrs!!) {
                            if (savedDA.id == attr.id) {
                                if (attrList != null && attrList!!.selectedAttrList != null)
                                    attrList!!.selectedAttrList!!.add(attr)
                            }
                        }
                    }
                }

                // The list is refilled from the catalog only when Candidate.driverAttrs is
                // non-null.
                if (attrList != null)
                    attrList!!.setList(Candidate.driverAttrs!!)
            }
        } else {
            if (attrList != null)
                attrList!!.clear()
            if (Candidate.candidateAttrs.driverAttrs != null && Candidate.candidateAttrs.driverAttrs!!.data != null)
                Candidate.candidateAttrs.driverAttrs!!.data!!.clear()
        }
    }

    /**
     * Converts dd.MM.yyyy text to yyyy-MM-dd, for example "05.03.1990" to "1990-03-05". A non-zero
     * mode makes it ignore the text and format the date from that unix time. Empty input, or a
     * parse failure, which is logged, returns an empty string.
     */
    private fun getISO8601DateStr(str: String, mode: Int): String {
        if(str.isEmpty()) return ""
        val format_dd_mm_yyyy = SimpleDateFormat("dd.MM.yyyy")
        val format_yyyy_mm_dd = SimpleDateFormat("yyyy-MM-dd")
        try {
            var data = str
            if (mode != 0) {
                val tmp = format_dd_mm_yyyy.format(Utils.unixTime2Date(mode).time)
                data = tmp
            }
            val formatData = format_dd_mm_yyyy.parse(data)
            val result = format_yyyy_mm_dd.format(formatData)
            return result
        } catch (e: ParseException) {
            Logger.error(e)
        }
        return ""
    }

    /**
     * Does the reverse of getISO8601DateStr: yyyy-MM-dd text, or a non-zero unix-time mode,
     * becomes dd.MM.yyyy, for example "1990-03-05" becomes "05.03.1990". Empty or unparsable input
     * returns an empty string.
     */
    private fun getOriginalDateStr(str: String, mode: Int): String {
        if(str.isEmpty()) return ""
        val format_dd_mm_yyyy = SimpleDateFormat("dd.MM.yyyy")
        val format_yyyy_mm_dd = SimpleDateFormat("yyyy-MM-dd")
        try {
            var data = str
            if (mode != 0) {
                val tmp = format_yyyy_mm_dd.format(Utils.unixTime2Date(mode).time)
                data = tmp
            }
            val formatData = format_yyyy_mm_dd.parse(data)
            val result = format_dd_mm_yyyy.format(formatData)
            return result
        } catch (e: ParseException) {
            Logger.error(e)
        }
        return ""
    }

    /**
     * Each field is visible only if its key appears in the required fields. The licence header
     * shows if any of the three licence keys is present. The attribute block and spinner show only
     * when Candidate.driverAttrs is non-empty. The attribute list shows only when the saved item
     * id is 0.
     */
    private fun setVisibleFields() {
        val requiredFields = Candidate.taxiSettings().candidateRequiredFields!!
        requireView().findViewById<EditText>(R.id.editAddress).visibility = getVisibility(requiredFields.contains("address"))
        requireView().findViewById<EditText>(R.id.editFullname).visibility = getVisibility(requiredFields.contains("name"))
        requireView().findViewById<EditText>(R.id.editPhone).visibility = getVisibility(requiredFields.contains("phone"))
        requireView().findViewById<TextView>(R.id.editBirthdate).visibility = getVisibility(requiredFields.contains("birthday"))
        requireView().findViewById<Group>(R.id.groupPassport).visibility = getVisibility(requiredFields.contains("passport"))
        requireView().findViewById<EditText>(R.id.editPassCode).visibility = getVisibility(requiredFields.contains("passport"))
        requireView().findViewById<TextView>(R.id.editPassDate).visibility = getVisibility(requiredFields.contains("passport"))
        requireView().findViewById<Group>(R.id.groupGender).visibility = getVisibility(requiredFields.contains("gender"))
        requireView().findViewById<Spinner>(R.id.spinnerCity).visibility = getVisibility(requiredFields.contains("city"))
        requireView().findViewById<EditText>(R.id.editReferralCode).visibility = getVisibility(Candidate.taxiSettings().useReferralSystem)

        requireView().findViewById<TextView>(R.id.textLicense).visibility = getVisibility(requiredFields.contains("driver_license") || requiredFields.contains("driver_license_type")|| requiredFields.contains("driver_license_expire_date"))
        requireView().findViewById<EditText>(R.id.editLicenseNumber).visibility = getVisibility(requiredFields.contains("driver_license"))
        requireView().findViewById<TextView>(R.id.editLicenseDate).visibility = getVisibility(requiredFields.contains("driver_license_expire_date"))
        requireView().findViewById<Spinner>(R.id.spinnerLicenseType).visibility = getVisibility(requiredFields.contains("driver_license_type"))

        requireView().findViewById<View>(R.id.layoutAttributes).visibility = getVisibility((Candidate.driverAttrs?.size ?: 0) > 0)
        spinner!!.visibility = getVisibility((Candidate.driverAttrs?.size ?: 0) > 0)
        requireView().findViewById<CandidateAttributesList>(R.id.driverAttrList).visibility = getVisibility(Candidate.candidateAttrs.selectedDriverItemId == 0)
    }

    private fun getVisibility(visible: Boolean): Int {
        return if(visible) VISIBLE else GONE
    }

    /**
     * fillDriverInfo runs first, while the views are still attached. After that, the spinner's
     * selection listener is removed.
     */
    override fun onPause() {
        fillDriverInfo()
        spinner!!.onItemSelectedListener = null
        super.onPause()
    }

    /**
     * "Proceed" sets alowedToNext and asks the activity to advance. The other button shows the
     * attribute list, scrolls to it, and saves and selects spinner position 0, so the user can
     * choose attributes there.
     */
    private fun showNoAttrsDialog() {
       var msg = DialogMsg(activity)
        msg.showMessageWithOkAndCancel(
            R.string.not_selected_attributes,"",R.string.proceed, R.string.select_attributes,
            object : DialogMsg.IDialogQuestionListener {
                override fun onResult(result: Boolean) {
                    var act = activity as CandidateInfoAct
                    if (result == true) {
                        alowedToNext = true
                        act.nextClickFromDriverFragment()
                    } else {
                        updateDriverAttrList(true)
                        act.scrollToDriverAttributes()
                        Candidate.candidateAttrs.selectedDriverItemId = 0
                        spinner!!.setSelection(0)
                        spinner!!.requestFocusFromTouch()
                    }
                }
            })
    }
}
