package dormevel.editor;

import java.awt.Color;
import java.awt.Graphics;

import dormevel.schema.Box;
import dormevel.schema.MFrac;
import dormevel.schema.MO;
import dormevel.schema.MOver;
import dormevel.schema.MRoot;
import dormevel.schema.MRow;
import dormevel.schema.MSqrt;
import dormevel.schema.MStyle;
import dormevel.schema.MSub;
import dormevel.schema.MSubsup;
import dormevel.schema.MSup;
import dormevel.schema.MTable;
import dormevel.schema.MTd;
import dormevel.schema.MTr;
import dormevel.schema.MUnder;
import dormevel.schema.MUnderover;
import dormevel.util.OutputHandler;

/**
 * A Box that displays an empty Rectangle.  It
 * provides the default contents for the MathML templates for
 * fraction, sup, sqrt, parentheses, and the like.
 * 
 */
public class Template extends Box {

    // when set, the rectangle is painted filled instead of outlined
    private boolean cursor_on = false;

    /**
    * Initializes new Template.
    *
    */
    public Template () {
	// type 1 marks this box as a template placeholder; makeMRow etc. rely on it being set in both
	// constructors.
	type = 1;
    }

    /**
    * Initializes new Template.
    *
    * @param container The Box that is the container of the template being created
    */
    public Template (Box container) {
	super(container);
	type = 1;
    }


    @Override
    
	public void size() {
	setfont(depth);
	height = xheight;
	width = xheight;
	ascent = xheight;
	descent = 0;
    }


    @Override
    
	public void paint(Graphics g, int offsetx, int offsety) 
    {
	absleft = offsetx + left + my_view.root.offsetx;
	abstop  = offsety + top  + my_view.root.offsety;

	g.setColor(Color.black);
	    
	if (cursor_on) {	    
	    // drawRect covers width + 1 by height + 1 pixels, so the - 1 keeps the outline inside the
	    // box: with xheight 8 the outline spans exactly 8 pixels. The filled form with the same
	    // arguments comes out one pixel smaller on each axis.
	    g.fillRect(absleft, abstop, width - 1, height - 1);
	}
	else {
	    g.drawRect(absleft, abstop, width - 1, height - 1);
	}
    }


    // a template is printed as a square placeholder
    
	public void printSelected(String indent, OutputHandler out
				  , boolean fixed_column)
    {
	// Whatever the indent and column setting, an empty slot is written as a single mi holding
	// &square;.
	out.println(indent + "<mi>&square;</mi>");
    }




    /** 
     * Creates the mrow template
     * <code>
     * &lt;mrow> &lt;mi>&square;&lt;/mi> &lt;mrow>
     * </code>
     */
    public static MRow makeMRow(Box parent, EEquation equation) {
	// Registers one template but does not make it current; the caller decides where the cursor
	// goes.
	MRow mrow = new MRow(parent);
	Template t = new Template(mrow);
	mrow.addChild(t);
	
	equation.addTemplate(t); 

	return mrow;
    }


    /** 
     * Creates the mstyle template
     * <code>
     * &lt;mstyle> &lt;mi>&square;&lt;/mi> &lt;mstyle>
     * </code>
     */
    public static MStyle makeMStyle(Box parent, EEquation equation) {
	MStyle mstyle = new MStyle(parent);
	Template t = new Template(mstyle);

	mstyle.addChild(t);
	equation.addTemplate(t);
	
	return mstyle;
    }


    /** 
     * Creates the mfrac template
     * <code>
     * &lt;mfrac> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;mfrac>
     * </code>
     */
    public static MFrac makeMFrac(Box parent, EEquation equation) {
	// Child order fixes the child index: numerator is child 0 and denominator child 1. The cursor
	// starts in the numerator.
	MFrac frac = new MFrac(parent);
	MRow num = new MRow(frac);
	MRow denom = new MRow(frac);
	Template t1 = new Template(num);
	Template t2 = new Template(denom);
	num.addChild(t1);
	denom.addChild(t2);
	frac.addChild(num);
	frac.addChild(denom);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.setCurrentTemplate(t1); 

	return frac;
    }



    /** 
     * Creates the msqrt template
     * <code>
     * &lt;msqrt> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;msqrt>
     * </code>
     */
    public static MSqrt makeMSqrt(Box parent, EEquation equation) {
	// The template is registered but not made current, unlike the two-slot templates below.
	MSqrt sqrt = new MSqrt(parent);
	MRow mrow = new MRow(sqrt);
	Template t = new Template(mrow);
	mrow.addChild(t);
	sqrt.addChild(mrow);

	equation.addTemplate(t); 

	return sqrt;
    }




    /** 
     * Creates the mroot template
     * <code>
     * &lt;mroot> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;mroot>
     * </code>
     */
    public static MRoot makeMRoot(Box parent, EEquation equation) {
	// Base is child 0 and index child 1; the cursor starts in the base.
	MRoot root = new MRoot(parent);
	MRow base = new MRow(root);
	MRow index = new MRow(root);
	Template t1 = new Template(base);
	Template t2 = new Template(index);
	base.addChild(t1);
	index.addChild(t2);
	root.addChild(base);
	root.addChild(index);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.setCurrentTemplate(t1); 

	return root;
    }

    /** 
     * Creates the msub template
     * <code>
     * &lt;msub> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;msub>
     * </code>
     */
    public static MSub makeMSub(Box parent, EEquation equation) {
	MSub sub = new MSub(parent);
	MRow base = new MRow(sub);
	MRow subscript = new MRow(sub);
	Template t1 = new Template(base);
	Template t2 = new Template(subscript);
	base.addChild(t1);
	subscript.addChild(t2);
	sub.addChild(base);
	sub.addChild(subscript);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.setCurrentTemplate(t1); 

	return sub;
    }

    /** 
     * Creates the msup template
     * <code>
     * &lt;msup> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;msup>
     * </code>
     */
    public static MSup makeMSup(Box parent, EEquation equation) {
	MSup sup = new MSup(parent);
	MRow base = new MRow(sup);
	MRow superscript = new MRow(sup);
	Template t1 = new Template(base);
	Template t2 = new Template(superscript);
	base.addChild(t1);
	superscript.addChild(t2);
	sup.addChild(base);
	sup.addChild(superscript);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.setCurrentTemplate(t1); 

	return sup;
    }


    /** 
     * Creates the msubsup template
     * <code>
     * &lt;msubsup> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;msubsup>
     * </code>
     */
    public static MSubsup makeMSubsup(Box parent, EEquation equation) {
	// Registers three templates and makes the base current. Callers that swap the base for an
	// operator must unregister it and move the current template.
	MSubsup subsup = new MSubsup(parent);
	MRow base = new MRow(subsup);
	MRow subscript = new MRow(subsup);
	MRow superscript = new MRow(subsup);
	Template t1 = new Template(base);
	Template t2 = new Template(subscript);
	Template t3 = new Template(superscript);
	base.addChild(t1);
	subscript.addChild(t2);
	superscript.addChild(t3);
	subsup.addChild(base);
	subsup.addChild(subscript);
	subsup.addChild(superscript);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.addTemplate(t3); 
	equation.setCurrentTemplate(t1); 

	return subsup;
    }


    /** 
     * Creates the munder template
     * <code>
     * &lt;munder> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;munder>
     * </code>
     */
    public static MUnder makeMUnder(Box parent, EEquation equation) {
	MUnder under = new MUnder(parent);
	MRow base = new MRow(under);
	MRow undertext = new MRow(under);
	Template t1 = new Template(base);
	Template t2 = new Template(undertext);
	base.addChild(t1);
	undertext.addChild(t2);
	under.addChild(base);
	under.addChild(undertext);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.setCurrentTemplate(t1); 

	return under;
    }

    /** 
     * Creates the mover template
     * <code>
     * &lt;mover> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;mover>
     * </code>
     */
    public static MOver makeMOver(Box parent, EEquation equation) {
	MOver over = new MOver(parent);
	MRow base = new MRow(over);
	MRow overtext = new MRow(over);
	Template t1 = new Template(base);
	Template t2 = new Template(overtext);
	base.addChild(t1);
	overtext.addChild(t2);
	over.addChild(base);
	over.addChild(overtext);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.setCurrentTemplate(t1); 

	return over;
    }


    /** 
     * Creates the munderover template
     * <code>
     * &lt;munderover> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow> 
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;mrow>
     * &lt;munderover>
     * </code>
     */
    public static MUnderover makeMUnderover(Box parent, EEquation equation) {
	// Same pattern as makeMSubsup: three registered templates, base current, children added in
	// base, undertext, overtext order.
	MUnderover underover = new MUnderover(parent);
	MRow base = new MRow(underover);
	MRow undertext = new MRow(underover);
	MRow overtext = new MRow(underover);
	Template t1 = new Template(base);
	Template t2 = new Template(undertext);
	Template t3 = new Template(overtext);
	base.addChild(t1);
	undertext.addChild(t2);
	overtext.addChild(t3);
	underover.addChild(base);
	underover.addChild(undertext);
	underover.addChild(overtext);
	
	equation.addTemplate(t1); 
	equation.addTemplate(t2); 
	equation.addTemplate(t3); 
	equation.setCurrentTemplate(t1); 

	return underover;
    }


    /** 
     * Creates the table template
     * <code>
     * &lt;mtable>  
     * &lt;mtr>
     *   &lt;mtd>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mtd> 
     *   &lt;mtd>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mtd> 
     *   &lt;/mtr> 
     *   &lt;mtr>
     *   &lt;mtd>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mtd> 
     *   &lt;mtd>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mtd> 
     *   &lt;/mtr> 
     * &lt;/mtable>
     * </code>
     */
    public static MTable makeMTable(Box parent, EEquation equation) {
	// Builds a 2 by 2 grid, registering four templates, one per cell. None is made current.
	MTable table = new MTable(parent);
	MTr row1 = makeMTr(parent, equation);
	MTr row2 = makeMTr(parent, equation);

	table.addChild(row1);
	table.addChild(row2);

	return table;
    }


    /** 
     * Creates the tr template
     * <code>
     * &lt;mtr>
     * &lt;mtd>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;/mtd> 
     * &lt;mtd>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;/mtd> 
     * &lt;/mtr> 
     * </code>
     */
    public static MTr makeMTr(Box parent, EEquation equation) {
	// Each call adds two cells, and with them two registered templates.
	MTr tr = new MTr(parent);
	MTd td1 = makeMTd(parent, equation);
	MTd td2 = makeMTd(parent, equation);

	tr.addChild(td1);
	tr.addChild(td2);

	return tr;
    }


    /** 
     * Creates the td template
     * <code>
     * &lt;mtd>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;/mtd> 
     * </code>
     */
    public static MTd makeMTd(Box parent, EEquation equation) {
	MTd td = new MTd(parent);
	Template t = new Template(td);
	td.addChild(t);

	equation.addTemplate(t); 
	
	return td;
    }


    /** 
     * Creates the template for parentheses
     * <code>
     * &lt;mrow> &lt;mo>(&lt;mo>
     * &lt;mi>&square;&lt;/mi> 
     * &lt;mo>)&lt;mo>
     * </code>
     */
    public static MRow makeParen(Box parent, EEquation equation) {
	// The template sits between the brackets as child 1 and becomes current.
	MRow container = new MRow(parent);

	MO open = new MO(container);
	open.addData("(");
	container.addChild(open);
	Template t = new Template(container);
	container.addChild(t);
	MO close = new MO(container);
	close.addData(")");
	container.addChild(close);

	equation.addTemplate(t); 
	equation.setCurrentTemplate(t); 

	return container;
    }


    /** 
     * Creates the template for the sum
     * <code>
     * &lt;mrow>  
     * &lt;munderover>
     *   &lt;mo>&sum;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/munderover>
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;/mrow>
     *
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeSummation(Box parent, EEquation equation) {
	MRow sum = new MRow(parent);
	// The mrow carries displaystyle set to true, which makeShortSum only sets in display mode.
	sum.setAttribute(DISPLAYSTYLE, "true");
	// makeMUnderover registered three templates and made the base current. The base is replaced by
	// the operator below, so its template must be unregistered and the current template moved off
	// it.
	MUnderover munderover = makeMUnderover(sum, equation);
	MRow equand = makeMRow(parent, equation);

	MO mo = new MO(munderover);
	mo.addData("&sum;");
	Template t = (Template)(munderover.removeChildAt(0).getChild(0));
	equation.removeTemplate(t);
	// After the insert, the operator is child 0 and the two limit rows are children 1 and 2. The
	// cursor therefore goes to child 1's template. The result holds three registered templates:
	// two limits plus the summand.
	munderover.insertChildAt(mo, 0);

	sum.addChild(munderover);
	sum.addChild(equand);
	equation.setCurrentTemplate((Template)(munderover.getChild(1).getChild(0))); 
	

	return sum;
    }


    /** 
     * Creates the template for the sum
     * <code>
     * &lt;mrow>  
     * &lt;munderover>
     *   &lt;mo>&sum;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/munderover>
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeShortSum(Box parent, EEquation equation) {
	return makeShortSum(parent, equation, false);
    }

    /** 
     * Creates the template for the sum in display style
     */
    public static MRow makeShortDisplaySum(Box parent, EEquation equation) {
	return makeShortSum(parent, equation, true);
    }

    /** 
     * Creates the template for the sum
     * <code>
     * &lt;mrow>  
     * &lt;munderover>
     *   &lt;mo>&sum;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/munderover>
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeShortSum(Box parent, EEquation equation, boolean display) {
	MRow sum = new MRow(parent);
	// Display mode sets displaystyle to true and movablelimits to false on the outer mrow; plain
	// mode sets neither.
	if (display) sum.setAttribute(DISPLAYSTYLE, "true");
	MUnderover munderover = makeMUnderover(sum, equation);


	MO mo = new MO(munderover);
	if (display) sum.setAttribute(MOVABLELIMITS, "false"); 
	mo.addData("&sum;");
	// Removing the base row and unregistering its template must happen before the current template
	// is reset. Otherwise the removed template would stay current.
	Template t = (Template)(munderover.removeChildAt(0).getChild(0));
	equation.removeTemplate(t);
	munderover.insertChildAt(mo, 0);

	sum.addChild(munderover);
	equation.setCurrentTemplate((Template)(munderover.getChild(1).getChild(0))); 

	return sum;
    }
    

    /** 
     * Creates the template for the product
     * <code>
     * &lt;mrow>  
     * &lt;munderover>
     *   &lt;mo>&prod;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/munderover>
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;/mrow>
     *
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeProduct(Box parent, EEquation equation) {
	MRow product = new MRow(parent);
	// Unlike makeSummation, no display attribute is set here.
	MUnderover munderover = makeMUnderover(product, equation);
	MRow equand = makeMRow(parent, equation);

	MO mo = new MO(munderover);
	mo.addData("&prod;");
	Template t = (Template)(munderover.removeChildAt(0).getChild(0));
	equation.removeTemplate(t);
	munderover.insertChildAt(mo, 0);

	product.addChild(munderover);
	product.addChild(equand);
	equation.setCurrentTemplate((Template)(munderover.getChild(1).getChild(0))); 

	return product;
    }


    /** 
     * Creates the template for the product
     * <code>
     * &lt;mrow>  
     * &lt;munderover>
     *   &lt;mo>&prod;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/munderover>
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeShortProduct(Box parent, EEquation equation) {
	return makeShortProduct(parent, equation, false);
    }

    /** 
     * Creates the template for the product in display style
     */
    public static MRow makeShortDisplayProduct(Box parent, EEquation equation) {
	return makeShortProduct(parent, equation, true);
    }

    /** 
     * Creates the template for the product
     * <code>
     * &lt;mrow>  
     * &lt;munderover>
     *   &lt;mo>&prod;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/munderover>
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeShortProduct(Box parent, EEquation equation, boolean display) {
	MRow product = new MRow(parent);

	if (display) product.setAttribute(DISPLAYSTYLE, "true");
	MUnderover munderover = makeMUnderover(product, equation);

	MO mo = new MO(munderover);
	if (display) product.setAttribute(MOVABLELIMITS, "false"); 
	mo.addData("&prod;");
	Template t = (Template)(munderover.removeChildAt(0).getChild(0));
	equation.removeTemplate(t);
	munderover.insertChildAt(mo, 0);

	product.addChild(munderover);
	equation.setCurrentTemplate((Template)(munderover.getChild(1).getChild(0))); 

	return product;
    }


    /** 
     * Creates template for definite integral
     * <code>
     * &lt;mrow>  
     * &lt;msubsup>
     *   &lt;mo>&int;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/msubsup>
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;/mrow>
     *   &lt;mo>d&lt;/mo>
     * &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     * &lt;/mrow>
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeDefiniteIntegral(Box parent, EEquation equation) {
    	MRow integral = new MRow(parent);
    	// Four templates end up registered: the two limits, the integrand and the variable. The
    	// base template made by makeMSubsup is removed and replaced by the integral sign.
    	MSubsup subsup = makeMSubsup(integral, equation);
    	MRow expr = makeMRow(parent, equation);

    	MO mo = new MO(subsup);
    	MRow var = makeMRow(parent, equation);

    	mo.addData("&int;");
    	MO mo2 = new MO(integral);
    	mo2.addData("d");
    	Template t = (Template)(subsup.removeChildAt(0).getChild(0));
    	equation.removeTemplate(t);
    	subsup.insertChildAt(mo, 0);


    	// Child order is limits-and-sign, integrand, "d", variable; the cursor starts in the first
    	// limit.
    	integral.addChild(subsup);
    	integral.addChild(expr);
    	integral.addChild(mo2);
    	integral.addChild(var);

    	equation.setCurrentTemplate((Template)(subsup.getChild(1).getChild(0))); 

	return integral;
    }


    /** 
     * Creates template for definite integral without integrand
     * <code>
     * &lt;mrow>  
     * &lt;msubsup>
     *   &lt;mo>&int;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/msubsup>
     * &lt;/mrow> 
     * </code>
     */
    public static MRow makeShortIntegral(Box parent, EEquation equation) {
    	MRow integral = new MRow(parent);
    	// Leaves two registered templates, the limits, with the cursor in child 1's.
    	MSubsup subsup = makeMSubsup(integral, equation);
    	MO mo = new MO(subsup);
    	mo.addData("&int;");
    	Template t = (Template)(subsup.removeChildAt(0).getChild(0));
    	equation.removeTemplate(t);
    	subsup.insertChildAt(mo, 0);

    	integral.addChild(subsup);
    	equation.setCurrentTemplate((Template)(subsup.getChild(1).getChild(0))); 

    	return integral;
    }
    

    /** 
     * Creates template for indefinite integral
     * <code>
     * &lt;mrow>  
     *   &lt;mo>&int;&lt;/mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     *   &lt;mo>d</mo>
     *   &lt;mrow>
     *   &lt;mi>&square;&lt;/mi> 
     *   &lt;/mrow>
     * &lt;/mrow>
     * </code>
     */
    public static MRow makeIndefiniteIntegral(Box parent, EEquation equation) {
    	// No limits here, so the cursor starts in the integrand template, child 0 of expr.
    	MRow integral = new MRow(parent);
    	MO mo = new MO(integral);
    	MRow expr = makeMRow(parent, equation);
    	MRow var = makeMRow(parent, equation);
    	MO mo2 = new MO(integral);
    	mo2.addData("d");

    	mo.addData("&int;");
    	integral.addChild(mo);
    	integral.addChild(expr);
    	integral.addChild(mo2);
    	integral.addChild(var);

    	equation.setCurrentTemplate((Template)(expr.getChild(0)));

    	return integral;
    }
    
}
