/*
 * Shows the worksheet screen inside CandidateInfoAct and marks how complete each section is. After
 * the view is inflated, init casts the host to CandidateInfoAct and wires the driver and car cards
 * to that activity's putDriverInfo and putCarInfo. It then styles the driver, car and photo
 * buttons: blue with white text when a section is complete, white with gray text otherwise. Driver
 * and car completeness comes from the activity's fieldsAreFilled and attrsAreFilled checks. Photo
 * completeness comes from Candidate's shared photo task state.
 */
package ru.zenrenix.www.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.Storage.Photo.PhotoTaskList
import ru.zenrenix.www.ui.CandidateInfoAct
import ru.zenrenix.www.view.SimpleButton

class WorksheetFragment:Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_worksheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Needs the inflated view, since every lookup uses view!!; onViewCreated calls it after super,
     * when view is set.
     */
    fun init(){
        if(activity != null){
            // Throws ClassCastException if the fragment is hosted by any other activity.
            val act = activity as CandidateInfoAct
            view!!.findViewById<CardView>(R.id.cardViewDriver).setOnClickListener {
                act.putDriverInfo()
            }
            val btnDriver = view!!.findViewById<SimpleButton>(R.id.btnDriver)
            // The button itself does not take taps, so the card's listener is the entry point for
            // the driver section.
            btnDriver.isClickable = false
            val drawableId: Int
            // Both checks must pass for the same tag; filled fields with missing attrs still give
            // the white and gray style.
            if(act.fieldsAreFilled(act.TAG_DRIVER_INFO) && act.attrsAreFilled(act.TAG_DRIVER_INFO)){
                view!!.findViewById<SimpleButton>(R.id.btnDriver).setTextColor(ContextCompat.getColor(activity!!, R.color.white_background))
                drawableId = R.drawable.sel_round_button_blue
            } else {
                view!!.findViewById<SimpleButton>(R.id.btnDriver).setTextColor(ContextCompat.getColor(activity!!, R.color.gray))
                drawableId = R.drawable.sel_rounding_button_white
            }
            // Resources.getDrawable with a theme exists from API 21; older versions set the
            // resource id and let the view resolve it.
            if (Build.VERSION.SDK_INT >= 21) {
                view!!.findViewById<SimpleButton>(R.id.btnDriver).background = activity!!.resources.getDrawable(drawableId, activity!!.theme)
            } else {
                view!!.findViewById<SimpleButton>(R.id.btnDriver).setBackgroundResource(drawableId)
            }

            val drawableCarId: Int
            if(act.fieldsAreFilled(act.TAG_CAR_INFO) && act.attrsAreFilled(act.TAG_CAR_INFO)){
                view!!.findViewById<SimpleButton>(R.id.btnCar).setTextColor(ContextCompat.getColor(activity!!, R.color.white_background))
                drawableCarId = R.drawable.sel_round_button_blue
            } else {
                view!!.findViewById<SimpleButton>(R.id.btnCar).setTextColor(ContextCompat.getColor(activity!!, R.color.gray))
                drawableCarId = R.drawable.sel_rounding_button_white
            }
            if (Build.VERSION.SDK_INT >= 21) {
                view!!.findViewById<SimpleButton>(R.id.btnCar).background = activity!!.resources.getDrawable(drawableCarId, activity!!.theme)
            } else {
                view!!.findViewById<SimpleButton>(R.id.btnCar).setBackgroundResource(drawableCarId)
            }

            val drawablePhotoTasksId: Int
            // When photoTasks is null, the photo button is not restyled and keeps its layout look.
            val pt: PhotoTaskList? = Candidate.candidateAttrs.photoTasks
            if(pt != null){
                // Exact equality: 4 ready of 4 photo views gives blue, 3 of 4 gives gray, and a
                // count above the size also gives gray.
                if(pt.readyPhotoCount == Candidate.photoViewsSize()){
                    view!!.findViewById<SimpleButton>(R.id.btnPhoto).setTextColor(ContextCompat.getColor(activity!!, R.color.white_background))
                    drawablePhotoTasksId = R.drawable.sel_round_button_blue
                } else {
                    view!!.findViewById<SimpleButton>(R.id.btnPhoto).setTextColor(ContextCompat.getColor(activity!!, R.color.gray))
                    drawablePhotoTasksId = R.drawable.sel_rounding_button_white
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    view!!.findViewById<SimpleButton>(R.id.btnPhoto).background = activity!!.resources.getDrawable(drawablePhotoTasksId, activity!!.theme)
                } else {
                    view!!.findViewById<SimpleButton>(R.id.btnPhoto).setBackgroundResource(drawablePhotoTasksId)
                }
            }

            // Same wiring as the driver card: the car card handles the tap and the button below is
            // made non-clickable.
            view!!.findViewById<CardView>(R.id.cardViewCar).setOnClickListener {
                act.putCarInfo()
            }
            val btnCar = view!!.findViewById<SimpleButton>(R.id.btnCar)
            btnCar.isClickable = false
        }
    }
}
