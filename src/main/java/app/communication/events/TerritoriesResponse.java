/*
 * Response carrying a list of territories, empty until filled in.
 */
package app.communication.events;

import app.model.Territory;

import java.util.ArrayList;

public class TerritoriesResponse extends BaseResponse {
    public ArrayList<Territory> territories = new ArrayList<>();
}
