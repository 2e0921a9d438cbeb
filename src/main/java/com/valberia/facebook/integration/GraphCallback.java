package com.valberia.facebook.integration;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;

/**
 * Splits a Graph request result into one success path and one error path for the helpers in this
 * package.
 */
public interface GraphCallback
{

	/**
	 * The method that will be called when the Graph request has responded with success.
	 * 
	 * @param response
	 *            The new Graph API response object.
	 */
	public abstract void onSuccess(GraphResponse response);

	/**
	 * The method that will be called when the Graph request has responded with error.
	 * 
	 * @param error
	 *            The facebook error object describing the error.
	 */
	public abstract void onError(FacebookRequestError error);

}
