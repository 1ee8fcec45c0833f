// Stand-in for androidx.media3.exoplayer.hls.HlsDataSourceFactory (media3-exoplayer-hls not served), written from the
// app's calls: creates the data source for each kind of HLS data (C.DATA_TYPE_*), so a factory may decrypt some kinds.
package androidx.media3.exoplayer.hls;

import androidx.media3.datasource.DataSource;

public interface HlsDataSourceFactory {
    DataSource createDataSource(int dataType);
}
