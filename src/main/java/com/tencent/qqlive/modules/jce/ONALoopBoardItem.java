/*
 * Wraps a single required list of loop boards as JCE tag 0, read and written symmetrically.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ONALoopBoardItem extends JceStruct {
    public ArrayList<LoopBoard> boards = null;

    static ArrayList<LoopBoard> cache_boards = new ArrayList<LoopBoard>();

    static {
        // The sample board tells the list reader what type to decode for each entry.
        LoopBoard loopBoard = new LoopBoard();
        cache_boards.add(loopBoard);
    }

    public ONALoopBoardItem() {
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // A message without tag 0 fails to decode because the list is required.
        this.boards = jceInputStream.read(cache_boards, 0, true);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.boards, 0);
    }
}
