package com.mivivia.app.android.services;

/**
 * @category
 * Response Wrapper
 *
 */
public class IFAResponse {

}
