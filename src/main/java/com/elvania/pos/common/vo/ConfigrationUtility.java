/*
 * Declares an empty class with no fields or methods.
 */
package com.elvania.pos.common.vo;

public class ConfigrationUtility {

}
