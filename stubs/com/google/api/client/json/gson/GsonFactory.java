// Stand-in for the JSON factory: a placeholder the Drive builder accepts.
package com.google.api.client.json.gson;

public class GsonFactory {
}
