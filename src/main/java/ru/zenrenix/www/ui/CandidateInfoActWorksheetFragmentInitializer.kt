/*
 * Supplies a new WorksheetFragment on every call, as a no-argument function object.
 */
package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.WorksheetFragment

internal object CandidateInfoActWorksheetFragmentInitializer : () -> WorksheetFragment {

    override fun invoke(): WorksheetFragment = WorksheetFragment()
}
