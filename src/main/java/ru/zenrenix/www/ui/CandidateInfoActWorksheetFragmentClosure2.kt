package ru.zenrenix.www.ui

import ru.zenrenix.www.ui.fragments.WorksheetFragment

internal object CandidateInfoActWorksheetFragmentClosure2 : () -> WorksheetFragment {

    override fun invoke(): WorksheetFragment = WorksheetFragment()
}
