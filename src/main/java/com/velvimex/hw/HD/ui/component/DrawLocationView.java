/*
 * Draws a square grid of up to four by four cells inside a one-pixel border and fills the selected
 * cells with a highlight colour. Callers set colours with setPaintColor and the grid size and
 * selection with one of the setLocationParameters overloads, which trigger a redraw. onDraw
 * rebuilds a fixed table that maps each cell index to a row and column, then draws every index
 * below gridSize squared. The table order keeps an index in the same place whatever the grid size.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawLocationView extends View {
    
    /**
     * Number of cells along each side; the setters keep it at least 1.
     */
    private int gridSize = 1;
    
    /**
     * Each entry holds a row and a column; the list position is the cell index that callers
     * select.
     */
    private List<int[]> cellPositions = new ArrayList<int[]>();
    
    /**
     * Indices into cellPositions that are drawn with selectedColor instead of cellColor.
     */
    private List<Integer> selectedCells = new ArrayList<Integer>();
    
    private Bitmap cacheBitmap;
    
    /**
     * This and the next two colour fields hold colour resource IDs, resolved through
     * getResources().getColor at draw time, so they must be set before the first draw.
     */
    private int selectedColor;
    
    private int lineColor;
    
    private int cellColor;
    
    /**
     * Set by the setters, then replaced by the measured size during onDraw.
     */
    private int viewWidth;
    
    private int viewHeight;
    
    public DrawLocationView( Context context ) {
        
        super( context );
    }
    
    public DrawLocationView( Context context, AttributeSet attrs ) {
        
        super( context, attrs );
    }
    
    public DrawLocationView( Context context, AttributeSet attrs, int defStyle ) {
        
        super( context, attrs, defStyle );
    }
    
    private void buildCellPositions() {
        
        // Rebuilt on every draw, so start from an empty list
        cellPositions.clear();
        // The order fills blocks: the first 4 entries cover a 2x2 grid, the first 9 a 3x3 grid,
        // and all 16 a 4x4 grid.
        cellPositions.add( new int[]
        { 0, 0 } );
        cellPositions.add( new int[]
        { 0, 1 } );
        cellPositions.add( new int[]
        { 1, 0 } );
        cellPositions.add( new int[]
        { 1, 1 } );
        cellPositions.add( new int[]
        { 0, 2 } );
        cellPositions.add( new int[]
        { 1, 2 } );
        cellPositions.add( new int[]
        { 2, 0 } );
        cellPositions.add( new int[]
        { 2, 1 } );
        cellPositions.add( new int[]
        { 2, 2 } );
        cellPositions.add( new int[]
        { 0, 3 } );
        cellPositions.add( new int[]
        { 1, 3 } );
        cellPositions.add( new int[]
        { 2, 3 } );
        cellPositions.add( new int[]
        { 3, 0 } );
        cellPositions.add( new int[]
        { 3, 1 } );
        cellPositions.add( new int[]
        { 3, 2 } );
        cellPositions.add( new int[]
        { 3, 3 } );
    }
    
    public void resetBitmap( Canvas canvas ) {
        
        // The size here is whatever the setters or the previous draw left, because onDraw reads
        // the measured size only after this call.
        if( viewWidth != 0 && viewHeight != 0 ) {
            cacheBitmap = Bitmap.createBitmap(viewWidth,viewHeight,Bitmap.Config.ARGB_4444);
        }
        else {
            cacheBitmap = null;
        }
        canvas.drawColor( Color.TRANSPARENT );
    }
    
    @Override
    protected void onDraw( Canvas canvas ) {
        
        LogUtil.logInfo( "DrawLocationView", "x=" + viewWidth + ",y=" + viewHeight );
        
        buildCellPositions();
        super.onDraw( canvas );
        // Runs before the measured size is read, so a size passed to setLocationParameters decides
        // the cache bitmap for this draw.
        resetBitmap( canvas );
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        
        if( viewWidth > 0 && viewHeight > 0 ) {
            if( cacheBitmap != null )
            {
                Paint cacheBitmapPaint = new Paint();
                cacheBitmapPaint.setAlpha( 0 );
                cacheBitmapPaint.setColor( getResources().getColor( R.color.white_ffffff ) );
                canvas.drawBitmap(cacheBitmap, 0, 0, cacheBitmapPaint );
            }
            Paint linePaint = new Paint();
            linePaint.setAntiAlias( true );
            linePaint.setColor( getResources().getColor( lineColor ) );
            linePaint.setStrokeWidth( 2 );
            
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias( true );
            rectPaint.setColor( getResources().getColor( cellColor ) );
            
            Paint selectedRectPaint = new Paint();
            selectedRectPaint.setAntiAlias( true );
            selectedRectPaint.setColor( getResources().getColor( selectedColor ) );
            
            // 边框
            canvas.drawLine( 1, 1, viewWidth - 1, 1, linePaint );
            canvas.drawLine( 1, 1, 1, viewHeight - 1, linePaint );
            canvas.drawLine( 1, viewHeight - 1, viewWidth - 1, viewHeight - 1, linePaint );
            canvas.drawLine( viewWidth - 1, 1, viewWidth - 1, viewHeight - 1, linePaint );
            
            // 小方格
            int cellWidth = ( viewWidth - 4 - ( gridSize + 1 ) * 2 ) / gridSize;
            int cellHeight = ( viewHeight - 4 - ( gridSize + 1 ) * 2 ) / gridSize;
            
            for( int i = 0; i < gridSize * gridSize; i++ ) {
                // Only 16 positions exist, so a grid size above 4 from the single-index setter
                // leaves the extra cells undrawn.
                if( cellPositions.size() > i ) {
                    int x = cellPositions.get( i )[0];
                    int y = cellPositions.get( i )[1];
                    
                    if( selectedCells.contains( i ) ) {
                        // The column (second array element) sets the left edge and the row sets
                        // the top, each offset 4 pixels and stepping by cell size plus a 2-pixel
                        // gap.
                        canvas.drawRect( ( cellWidth + 2 ) * y + 4, ( cellHeight + 2 ) * x + 4, ( cellWidth + 2 )
                                * y + 4 + cellWidth, ( cellHeight + 2 ) * x + 4 + cellHeight, selectedRectPaint );
                    }
                    else {
                        canvas.drawRect( ( cellWidth + 2 ) * y + 4, ( cellHeight + 2 ) * x + 4, ( cellWidth + 2 )
                                * y + 4 + cellWidth, ( cellHeight + 2 ) * x + 4 + cellHeight, rectPaint );
                    }
                }
            }
        }
        else {
            super.onDraw( canvas );
        }
    }
    
    /**
     * x is the grid side length and y is the one selected cell index; a side length of zero or
     * less becomes 1.
     */
    public void setLocationParameters( int x, int y, int viewWidth, int viewHeight ) {
        
        selectedCells.clear();
        selectedCells.add( y );
        gridSize = x;
        if( gridSize <= 0 )
            gridSize = 1;
        
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        
        invalidate();
    }
    
    /**
     * Derives the grid size from the largest selected index, so every selected cell fits.
     */
    public void setLocationParameters( int x, List<Integer> y, int viewWidth, int viewHeight ) {
        
        selectedCells.clear();
        selectedCells.addAll( y );
        int maxLen = -1;
        if( !ListUtils.isEmpty( selectedCells ) )
        {
            maxLen = Collections.max(selectedCells);
        }
        // Capped at 15 so the grid never exceeds the 16 known positions.
        if( maxLen > 15 )
            maxLen = 15;
        // The smallest square holding maxLen + 1 cells; for example, a largest index of 5 gives
        // ceil(sqrt(6)) = 3. An empty list leaves -1, giving sqrt(0) = 0, which the next check
        // raises to 1.
        gridSize = ( int )( Math.ceil( Math.sqrt( maxLen + 1 ) ) );
        if( gridSize <= 0 )
            gridSize = 1;
        
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        
        invalidate();
    }
    
    /**
     * Doesn't call invalidate, so new colours show only on the next redraw.
     */
    public void setPaintColor( int selectedColor, int lineColor, int cellColor ) {
        
        this.selectedColor = selectedColor;
        this.lineColor = lineColor;
        this.cellColor = cellColor;
    }
    
}
