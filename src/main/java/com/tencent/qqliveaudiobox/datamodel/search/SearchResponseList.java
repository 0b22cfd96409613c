/*
 * Wraps a list of SearchStandardResponse structs as one JCE struct under tag 0, which is required
 * on read.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SearchResponseList extends JceStruct {
    static ArrayList<SearchStandardResponse> cache_vctSearchResponse = new ArrayList<>();
    public ArrayList<SearchStandardResponse> vctSearchResponse = null;

    public SearchResponseList() {
    }

    public SearchResponseList(ArrayList<SearchStandardResponse> vctSearchResponse) {
        this.vctSearchResponse = vctSearchResponse;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written without a null check, in line with tag 0 being required on read.
        jceOutputStream.write(this.vctSearchResponse, 0);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // The cache's single blank SearchStandardResponse tells the reader which struct to decode
        // for each entry.
        this.vctSearchResponse = (ArrayList) jceInputStream.read(cache_vctSearchResponse, 0, true);
    }

    static {
        cache_vctSearchResponse.add(new SearchStandardResponse());
    }
}
