package app.communication.requests;

import app.communication.events.BaseResponse;

/**
 * Response type of the helmet check request; carries no extra data.
 */
public class HelmetCheckResponse extends BaseResponse { }
