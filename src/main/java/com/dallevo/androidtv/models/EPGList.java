/*
 * Typed list of EPGResponse items. Its class lets Gson parse a JSON array reply in one call.
 */
package com.dallevo.androidtv.models;

import java.util.ArrayList;

public class EPGList extends ArrayList<EPGResponse> {
}
