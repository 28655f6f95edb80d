/*
 * Installs a selection listener on the driver fragment's spinner. Picking position 0 updates the
 * attribute list with true, scrolls the CandidateInfoAct host to the driver attributes, and resets
 * selectedDriverItemId.
 */
package ru.zenrenix.www.ui.fragments

import android.view.View
import android.widget.AdapterView
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.ui.CandidateInfoAct

internal class CandidateDriverFragmentSetSpinnerListenerTask(private val cdf: CandidateDriverFragment) : Runnable {
    override fun run() {
        // Throws if the spinner is still null when this runs; any position other than 0 passes
        // false to updateDriverAttrList.
        cdf.spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                cdf.updateDriverAttrList(position == 0)
                if (position == 0) {
                    (cdf.activity as CandidateInfoAct).scrollToDriverAttributes()
                    Candidate.candidateAttrs.selectedDriverItemId = 0
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }
}
