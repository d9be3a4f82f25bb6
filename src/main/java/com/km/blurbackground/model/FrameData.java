/*
 * Holds hard-coded outline data for five frame drawables and maps a frame's resource id to its
 * outlines. getFrame picks the entry of framePolygons that belongs to frame_001 through frame_005,
 * and any other id yields null. Both tables are public, static and not final. getFrame returns the
 * stored array itself, so a caller that edits or replaces these tables changes what every later
 * caller sees.
 */
package com.km.blurbackground.model;

import com.km.blurbackground.R;

public class FrameData {
    /**
     * The array is indexed as frame, then shape, then point, then x and y. Its five frames hold
     * four, three, four, four and six shapes. Each point is a pair of plain numbers, not fractions
     * of the image size. Shapes differ in point count, and some repeat their first point at the
     * end while others don't, so a list's length is not always its number of distinct corners. The
     * frame order must match the indexes in getFrame: moving an entry gives its drawable the wrong
     * shapes.
     */
    public static float framePolygons[][][][] = { 
    	{ 
    		{ 
    			{ 17F, 235F }, { 19F, 190F }, { 24F, 168F }, { 37F, 150F }, { 67F, 130F }, { 117F, 127F }, { 167F, 145F }, { 189F, 182F }, { 193F, 218F }, { 180F, 259F }, { 148F, 318F }, { 105F, 386F }, { 185F, 389F }, { 185F, 438F }, { 17F, 438F }, { 17F, 396F }, { 67F, 313F }, { 113F, 229F }, { 120F, 192F }, { 106F, 174F }, { 87F, 184F }, { 85F, 235F } 
    		}, 

    		{ 
    			{ 211F, 342F }, { 219F, 312F }, { 258F, 284F }, { 296F, 276F }, { 339F, 287F }, { 374F, 312F }, { 387F, 342F }, { 386F, 536F }, { 366F, 573F }, { 344F, 589F }, { 303F, 596F }, { 257F, 589F }, { 224F, 565F }, { 210F, 532F } 
    		}, 

    		{ 
    			{ 360F, 217F }, { 360F, 181F }, { 402F, 166F }, { 444F, 132F }, { 490F, 129F }, { 490F, 441F }, { 413F, 440F }, { 413F, 248F }, { 411F, 228F }, { 394F, 217F } 
    		}, 

    		{ 
    			{ 516F, 348F }, { 532F, 307F }, { 565F, 286F }, { 611F, 279F }, { 666F, 292F }, { 691F, 324F }, { 700F, 365F }, { 623F, 365F }, { 621F, 336F }, { 609F, 327F }, { 592F, 336F }, { 594F, 406F }, { 624F, 389F }, { 664F, 390F }, { 691F, 413F }, { 700F, 440F }, { 700F, 539F }, { 679F, 581F }, { 646F, 597F }, { 586F, 598F }, { 542F, 583F }, { 517F, 544F } 
    		} 
    	}, 

    	{ 
    		{ 
    			{ 62F, 39F }, { 127F, 39F }, { 128F, 254F }, { 63F, 254F } 
    		}, 

    		{ 
    			{ 360F, 281F }, { 330F, 241F }, { 280F, 222F }, { 215F, 243F }, { 186F, 295F }, { 199F, 353F }, { 240F, 402F }, { 305F, 448F }, { 358F, 490F }, { 420F, 446F }, { 467F, 415F }, { 501F, 381F }, { 525F, 341F }, { 531F, 293F }, { 510F, 249F }, { 465F, 225F }, { 419F, 224F }, { 383F, 246F } 
    		}, 

    		{ 
    			{ 476F, 476F }, { 476F, 613F }, { 492F, 660F }, { 522F, 683F }, { 577F, 692F }, { 633F, 684F }, { 676F, 640F }, { 680F, 473F }, { 616F, 474F }, { 615F, 614F }, { 595F, 638F }, { 560F, 638F }, { 542F, 620F }, { 540F, 475F } 
    		} 
    	}, 

    	{ 
    		{ 
    			{ 134F, 114F }, { 230F, 113F }, { 230F, 276F }, { 312F, 276F }, { 315F, 331F }, { 132F, 331F } 
    		}, 

    		{ 
    			{ 491F, 113F }, { 539F, 120F }, { 574F, 142F }, { 591F, 164F }, { 591F, 164F }, { 602F, 191F }, { 609F, 221F }, { 605F, 253F }, { 594F, 279F }, { 576F, 302F }, { 554F, 321F }, { 519F, 335F }, { 480F, 339F }, { 452F, 327F }, { 424F, 314F }, { 406F, 294F }, { 391F, 269F }, { 384F, 243F }, { 384F, 207F }, { 391F, 179F }, { 409F, 150F }, { 447F, 125F }, { 491F, 113F } 
    		}, 

    		{ 
    			{ 105F, 420F }, { 198F, 420F }, { 223F, 485F }, { 247F, 421F }, { 342F, 421F }, { 269F, 635F }, { 178F, 635F }, { 105F, 420F } 
    		}, 

    		{ 
    			{ 406F, 420F }, { 580F, 418F }, { 582F, 472F }, { 501F, 473F }, { 500F, 498F }, { 557F, 502F }, { 558F, 551F }, { 501F, 555F }, { 501F, 581F }, { 582F, 581F }, { 583F, 636F }, { 405F, 633F }, { 405F, 422F } 
    		} 
    	}, 

    	{ 
    		{ 
    			{ 254F, 157F }, { 231F, 159F }, { 201F, 169F }, { 176F, 187F }, { 153F, 210F }, { 137F, 240F }, { 128F, 270F }, { 128F, 309F }, { 131F, 340F }, { 141F, 365F }, { 153F, 391F }, { 168F, 414F }, { 191F, 438F }, { 213F, 461F }, { 239F, 485F }, { 258F, 505F }, { 284F, 527F }, { 311F, 548F }, { 328F, 570F }, { 350F, 595F }, { 361F, 614F }, { 389F, 583F }, { 413F, 555F }, { 450F, 518F }, { 402F, 498F }, { 364F, 477F }, { 331F, 459F }, { 297F, 438F }, { 260F, 411F }, { 231F, 398F }, { 206F, 395F }, { 216F, 368F }, { 221F, 335F }, { 224F, 295F }, { 228F, 262F }, { 232F, 229F }, { 239F, 194F } 
    		}, 

    		{ 
    			{ 287F, 161F }, { 321F, 170F }, { 350F, 201F }, { 369F, 233F }, { 380F, 268F }, { 379F, 302F }, { 379F, 342F }, { 372F, 383F }, { 358F, 418F }, { 317F, 428F }, { 282F, 411F }, { 256F, 395F }, { 239F, 373F }, { 232F, 335F }, { 232F, 298F }, { 237F, 262F }, { 242F, 229F }, { 253F, 188F } 
    		}, 

    		{ 
    			{ 375F, 201F }, { 395F, 177F }, { 419F, 162F }, { 441F, 157F }, { 445F, 194F }, { 443F, 228F }, { 441F, 265F }, { 435F, 294F }, { 457F, 244F }, { 468F, 184F }, { 472F, 154F }, { 508F, 161F }, { 532F, 176F }, { 546F, 184F }, { 535F, 220F }, { 517F, 258F }, { 502F, 296F }, { 479F, 338F }, { 447F, 380F }, { 417F, 414F }, { 378F, 443F }, { 349F, 446F }, { 368F, 420F }, { 384F, 384F }, { 389F, 389F }, { 391F, 291F }, { 387F, 251F }, { 374F, 202F } 
    		}, 

    		{ 
    			{ 558F, 198F }, { 576F, 217F }, { 590F, 242F }, { 595F, 276F }, { 597F, 306F }, { 594F, 336F }, { 580F, 317F }, { 557F, 295F }, { 532F, 344F }, { 557F, 357F }, { 586F, 358F }, { 558F, 406F }, { 535F, 388F }, { 511F, 376F }, { 497F, 403F }, { 480F, 421F }, { 463F, 439F }, { 491F, 447F }, { 528F, 444F }, { 469F, 503F }, { 428F, 491F }, { 374F, 465F }, { 408F, 443F }, { 439F, 417F }, { 461F, 390F }, { 484F, 357F }, { 505F, 324F }, { 523F, 292F }, { 538F, 258F }, { 549F, 228F } 
    		} 
    	}, 

    	{ 
    		{ 
    			{ 30F, 85F }, { 138F, 85F }, { 168F, 102F }, { 176F, 138F }, { 156F, 163F }, { 175F, 178F }, { 183F, 206F }, { 173F, 235F }, { 142F, 248F }, { 30F, 249F } 
    		}, 

    		{ 
    			{ 211F, 84F }, { 347F, 84F }, { 348F, 119F }, { 262F, 121F }, { 262F, 142F }, { 342F, 147F }, { 340F, 179F }, { 263F, 180F }, { 262F, 210F }, { 349F, 212F }, { 349F, 250F }, { 211F, 249F } 
    		}, 

    		{ 
    			{ 371F, 197F }, { 375F, 220F }, { 394F, 242F }, { 427F, 253F }, { 464F, 253F }, { 493F, 243F }, { 514F, 224F }, { 520F, 191F }, { 510F, 166F }, { 484F, 150F }, { 442F, 138F }, { 423F, 127F }, { 432F, 113F }, { 457F, 114F }, { 467F, 131F }, { 513F, 129F }, { 501F, 96F }, { 461F, 81F }, { 410F, 84F }, { 384F, 103F }, { 376F, 133F }, { 391F, 162F }, { 434F, 180F }, { 470F, 200F }, { 462F, 216F }, { 433F, 216F }, { 418F, 194F } 
    		}, 

    		{ 
    			{ 534F, 84F }, { 690F, 84F }, { 690F, 124F }, { 638F, 127F }, { 638F, 248F }, { 587F, 249F }, { 584F, 124F }, { 535F, 123F } 
    		}, 

    		{ 
    			{ 173F, 401F }, { 173F, 512F }, { 183F, 526F }, { 196F, 533F }, { 196F, 641F }, { 209F, 656F }, { 224F, 655F }, { 239F, 641F }, { 253F, 656F }, { 272F, 654F }, { 282F, 641F }, { 281F, 430F }, { 343F, 501F }, { 361F, 503F }, { 361F, 467F }, { 300F, 396F }, { 264F, 377F }, { 258F, 362F }, { 266F, 349F }, { 273F, 335F }, { 266F, 309F }, { 252F, 293F }, { 228F, 292F }, { 210F, 307F }, { 207F, 331F }, { 208F, 347F }, { 219F, 363F }, { 206F, 381F } 
    		}, 

    		{ 
    			{ 363F, 503F }, { 363F, 467F }, { 421F, 396F }, { 454F, 379F }, { 460F, 365F }, { 453F, 349F }, { 446F, 336F }, { 456F, 304F }, { 481F, 291F }, { 507F, 304F }, { 513F, 333F }, { 511F, 346F }, { 501F, 362F }, { 510F, 378F }, { 546F, 400F }, { 546F, 509F }, { 538F, 524F }, { 523F, 533F }, { 522F, 642F }, { 514F, 654F }, { 496F, 657F }, { 481F, 643F }, { 468F, 655F }, { 450F, 655F }, { 444F, 641F }, { 439F, 431F }, { 375F, 503F } 
    		} 
    	} 
    };

    /**
     * Holds a single entry of three rows, each row four numbers whose last two are zero; getFrame
     * does not read this table.
     */
    public static float framePositions[][][] = 
	{
		{
			{ 97F, 149F, 0, 0 },
			{ 363F, 354F, 0, 0 },
			{ 583F, 580F, 0, 0 }
		}
	};

    /**
     * Returns the shapes for frame_001 to frame_005 as entries 0 to 4 of framePolygons; for
     * example, frame_003 gives the four shapes at index 2. Any other id gives null, so callers
     * must check the result before using it.
     */
    public static float[][][] getFrame(int frameResId) {
        float polygons[][][] = null;
        switch(frameResId) {
            // The default case is listed first but is taken only when no other case matches; it
            // leaves polygons null.
            default:
                break;

            case R.drawable.frame_001:
                polygons = framePolygons[0];
                break;

            // frame_002 maps to the only entry with three shapes.
            case R.drawable.frame_002:
            	polygons = framePolygons[1];
                break;

            case R.drawable.frame_003:
            	polygons = framePolygons[2];
                break;

            case R.drawable.frame_004:
            	polygons = framePolygons[3];
                break;

            // frame_005 maps to the entry with the most shapes, six.
            case R.drawable.frame_005:
            	polygons = framePolygons[4];
                break;
        }
        return polygons;
    }
}
