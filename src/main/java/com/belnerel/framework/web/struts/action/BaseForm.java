/*
 * Empty abstract ActionForm that Struts form beans can extend in common.
 */
package com.belnerel.framework.web.struts.action;

import org.apache.struts.action.ActionForm;

public abstract class BaseForm extends ActionForm {

}
