/*
 * Builds the supplements list by asking ReaderManager for each configured publication's default
 * edition. It keeps only those that exist and do not belong to the app's own publication. The
 * adapter that shows them is given the app typeface before it is returned.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import com.sollario.infinitypro.adapter.reader.Adapter_EditionSupplements;
import com.sollario.infinitypro.object.config.AppConfig_Publication;
import com.sollario.readersdk.adapters.ArchiveAdapter;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;

import java.util.ArrayList;

/**
 * The supplements: the newest edition of each publication of the config other than the app's, as
 * covers titled with their publication's name.
 */
public class Fragment_EditionSupplements extends Fragment_EditionArchivePro {

    @Override
    protected ArchiveAdapter getArchiveAdapter() {
        Adapter_EditionSupplements adapter = new Adapter_EditionSupplements();
        adapter.mTypeface = proApplication.mStyleHandler.mAppTypeface;
        return adapter;
    }

    @Override
    protected ArrayList<EditionStub> getStubs() {
        ArrayList<EditionStub> supplements = new ArrayList<>();
        for (AppConfig_Publication publication : proApplication.mAppConfig.mContent.mPublications) {
            EditionStub newest = ReaderManager.getDefaultEdition(publication.mPublicationGuid);
            // The guid comparison ignores case, and a publication with no default edition (null)
            // is left out. For example, three configured publications, one of them the app's and
            // one without editions, yield one stub.
            if (newest != null && !publication.mPublicationGuid.equalsIgnoreCase(proApplication.getPublicationGuid())) {
                supplements.add(newest);
            }
        }
        return supplements;
    }
}
