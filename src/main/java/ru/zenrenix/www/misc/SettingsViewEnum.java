package ru.zenrenix.www.misc;

// Kind of row a filter / distribution parameter is shown with on its settings screen
public enum SettingsViewEnum {
    /**
     * Renaming a constant changes its name(), which any value stored by name depends on.
     */
    CheckBox,
    CheckBoxAndButton,
    CheckBoxAndSpinner,
    CheckBoxAndSpinnerWittDefault,
    TextViewAndSpinner,
    TextViewAndImageButton
}
