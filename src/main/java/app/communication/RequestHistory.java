/*
 * Records request paths, each parsed into a list of UrlPathSegment, and answers whether a URL
 * matches any stored path by suffix using UrlPathSegment.matchesSuffix. Additions skip URLs that
 * already match an entry. Every addition and every removal posts a RequestHistoryChangedEvent on
 * the event bus. isAllowed is the same check as containsUrl.
 */
package app.communication;

import java.net.URI;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.client.methods.HttpRequestBase;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds a list of requested HTTP paths. Can be used to test for requests to a particular address.
 */
public final class RequestHistory {
    /**
     * containsUrl locks on this Vector and iterates a copy of it.
     */
    private final Vector<ArrayList<UrlPathSegment>> requests = new Vector<>();
    private EventBus eventBus;

    public RequestHistory(EventBus eventBus) {

        this.eventBus = eventBus;
    }


    private void removeMatching(ArrayList<UrlPathSegment> segments) {
        // Matches are collected from a snapshot first and removed afterwards, so the Vector is
        // never modified while it is being scanned. Every matching entry goes, not just the first.
        ArrayList<ArrayList<UrlPathSegment>> requests_clone = new ArrayList<>(requests);
        ArrayList<ArrayList<UrlPathSegment>> toBeRemoved = new ArrayList<>();

        for (int i = requests_clone.size() - 1; i >= 0; i--) {
            if (UrlPathSegment.matchesSuffix(segments, requests_clone.get(i))) {
                toBeRemoved.add(requests_clone.get(i));
            }
        }

        requests.removeAll(toBeRemoved);


        // Posted even when nothing matched and nothing was removed.
        eventBus.post(new RequestHistoryChangedEvent());
    }


    public final void addUrl(String url) {
        // The duplicate test uses suffix matching, so a URL that matches an existing entry is not
        // stored and posts no event.
        if (!containsUrl(url)) {
            ArrayList<UrlPathSegment> path = UrlPathSegment.parse(url);
            requests.add(path);
            eventBus.post(new RequestHistoryChangedEvent());
        }
    }

    public final void addRequest(HttpRequestBase request) {
        URI uri = request.getURI();
        // The duplicate check parses the ASCII string form, while the stored path is parsed from
        // the URI object itself.
        if (!containsUrl(uri.toASCIIString())) {
            ArrayList<UrlPathSegment> path = UrlPathSegment.parse(uri);
            requests.add(path);
            eventBus.post(new RequestHistoryChangedEvent());
        }
    }


    public final void removeUrl(String url) {
        removeMatching(UrlPathSegment.parse(url));
    }

    public final void removeRequest(HttpRequestBase request) {
        URI uri = request.getURI();
        removeMatching(UrlPathSegment.parse(uri));
    }

    /**
     * Check whether history contains a request matching the specified url.
     *
     * @param url the url string
     * @return true if url is matched at least once
     */
    public final boolean containsUrl(String url) {

        synchronized (requests) {
            ArrayList<UrlPathSegment> path = UrlPathSegment.parse(url);
            for (ArrayList<UrlPathSegment> request : new Vector<>(requests)) {
                if (UrlPathSegment.matchesSuffix(path, request))
                    return true;
            }
            return false;
        }

    }

    public final boolean isAllowed(String url) {
        return containsUrl(url);
    }
}
