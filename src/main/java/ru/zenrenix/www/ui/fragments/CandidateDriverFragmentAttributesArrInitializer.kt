/*
 * Supplies the two fixed entries for CandidateDriverFragment.attributesArr: the select_attributes
 * string first, then not_use.
 */
package ru.zenrenix.www.ui.fragments

import ru.zenrenix.www.Core
import ru.zenrenix.www.R

/**
 * @see CandidateDriverFragment.attributesArr
 */
internal object CandidateDriverFragmentAttributesArrInitializer : () -> List<String> {
    override fun invoke(): List<String> =
        listOf(Core.getString(R.string.select_attributes), Core.getString(R.string.not_use))
}
