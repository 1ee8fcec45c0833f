/*
 * Keeps a URI template string and derives its variable names from it. The names are computed on
 * the first getVariables call and cached by the Lazy, so later calls reuse the same list.
 * Equality, hash code and toString depend only on the template string.
 */
package net.support;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class UriTemplate {
    private final String uri;
    private final Lazy variables;

    public UriTemplate(String uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.uri = uri;
        // Collects the comma-separated names from the first group of every match.
        final class VariablesLoader extends Lambda implements Function0 {
            VariablesLoader() {
                super(0);
            }

            @Override
            public final List invoke() {
                // Each match of the pattern is visited in order. Its first capture group is split
                // on commas and every piece is appended, so duplicate and empty pieces are kept.
                Iterable asIterable = SequencesKt.asIterable(new Regex("").findAll(getUri(), 0));
                ArrayList arrayList = new ArrayList();
                for (MatchResult matchResult : (Iterable<MatchResult>) asIterable) {
                    CollectionsKt.addAll(arrayList, StringsKt.split((CharSequence) matchResult.getGroupValues().get(1), new String[]{","}, false, 0));
                }
                return CollectionsKt.toList(arrayList);
            }
        }
        // LazyKt.lazy without a mode argument initializes under synchronization, so concurrent
        // first calls compute the list only once.
        this.variables = LazyKt.lazy(new VariablesLoader());
    }

    public final List getVariables() {
        return (List) this.variables.getValue();
    }

    public final String getUri() {
        return this.uri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UriTemplate)) {
            return false;
        }
        return Intrinsics.areEqual(this.uri, ((UriTemplate) obj).uri);
    }

    @Override
    public int hashCode() {
        return this.uri.hashCode();
    }

    @Override
    public String toString() {
        return "URITemplate(uri=" + this.uri + ")";
    }
}
