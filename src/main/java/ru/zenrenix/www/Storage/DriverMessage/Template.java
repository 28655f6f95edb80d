/*
 * Deprecated pair of template text and its TemplateType; toString yields the text alone, and
 * isCustomerTemplate tests for the User type.
 */
package ru.zenrenix.www.Storage.DriverMessage;

import java.io.Serializable;

@Deprecated
public class Template implements Serializable {

    private String text;
    private TemplateType templateType;

    public Template(String text, TemplateType templateType) {
        this.text = text;
        this.templateType = templateType;
    }

    public boolean isCustomerTemplate() {
        return templateType.equals(TemplateType.User);
    }

    @Override
    public String toString() {
        return text;
    }
}
