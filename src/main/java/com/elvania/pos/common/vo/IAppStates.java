package com.elvania.pos.common.vo;

/**
 * Declares no members, so implementing it adds nothing to a class.
 */
public interface IAppStates {
}
