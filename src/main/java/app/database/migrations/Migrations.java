package app.database.migrations;

import dispatch.b_2;

/**
 * Single holder for every migration factory. The numbered migration classes have package-private
 * constructors, so code outside app.database.migrations can only obtain them through these
 * methods.
 */
public final class Migrations {
    /**
     * The only instance; the private constructor below stops any other from being made.
     */
    public static final Migrations INSTANCE = new Migrations();

    private Migrations() {
    }

    /**
     * Each call builds a new object and nothing is cached, so two calls never return the same
     * instance.
     */
    public final b_2 migration126To127() {
        return new Migration126To127();
    }

    public final b_2 migration127To128() {
        return new Migration127To128();
    }

    public final b_2 migration128To129() {
        return new Migration128To129();
    }

    public final b_2 migration129To130() {
        return new Migration129To130();
    }

    public final b_2 migration130To131() {
        return new Migration130To131();
    }

    /**
     * The methods are not declared in version order. 126 to 131 come first, then 69 onward, and 91
     * to 110 are interleaved. Don't read the order of the methods as the order of upgrades.
     */
    public final b_2 migration69To70() {
        return new Migration69To70();
    }

    public final b_2 migration70To71() {
        return new Migration70To71();
    }

    public final b_2 migration71To72() {
        return new Migration71To72();
    }

    public final b_2 migration72To73() {
        return new Migration72To73();
    }

    public final b_2 migration73To74() {
        return new Migration73To74();
    }

    public final b_2 migration74To75() {
        return new Migration74To75();
    }

    public final b_2 migration75To76() {
        return new Migration75To76();
    }

    public final b_2 migration76To77() {
        return new Migration76To77();
    }

    public final b_2 migration77To78() {
        return new Migration77To78();
    }

    public final b_2 migration78To79() {
        return new Migration78To79();
    }

    public final b_2 migration79To80() {
        return new Migration79To80();
    }

    public final b_2 migration80To81() {
        return new Migration80To81();
    }

    public final b_2 migration81To82() {
        return new Migration81To82();
    }

    /**
     * Unlike the numbered factories, these names give no version range. Check the class itself
     * before placing it in an upgrade path.
     */
    public final b_2 addUserDataFields() {
        return new AddUserDataFields();
    }

    public final b_2 addShowTypeToPageElement() {
        return new AddShowTypeToPageElement();
    }

    public final b_2 addElementsToUserData() {
        return new AddElementsToUserData();
    }

    public final b_2 addBackgroundToPageElement() {
        return new AddBackgroundToPageElement();
    }

    public final b_2 changePageElementBgColorType() {
        return new ChangePageElementBgColorType();
    }

    public final b_2 rebuildContentAndTextbook() {
        return new RebuildContentAndTextbook();
    }

    public final b_2 createPageConfig() {
        return new CreatePageConfig();
    }

    public final b_2 createPageTables() {
        return new CreatePageTables();
    }

    public final b_2 createRelCollection() {
        return new CreateRelCollection();
    }

    public final b_2 createVoiceAssistantAndMessageLast() {
        return new CreateVoiceAssistantAndMessageLast();
    }

    /**
     * The pairs from here to 99To100 alternate between two version ranges, so look up a factory by
     * its name, not by its position.
     */
    public final b_2 migration101To102() {
        return new Migration101To102();
    }

    public final b_2 migration91To92() {
        return new Migration91To92();
    }

    public final b_2 migration102To103() {
        return new Migration102To103();
    }

    public final b_2 migration92To93() {
        return new Migration92To93();
    }

    public final b_2 migration103To104() {
        return new Migration103To104();
    }

    public final b_2 migration93To94() {
        return new Migration93To94();
    }

    public final b_2 migration104To105() {
        return new Migration104To105();
    }

    public final b_2 migration94To95() {
        return new Migration94To95();
    }

    public final b_2 migration105To106() {
        return new Migration105To106();
    }

    public final b_2 migration95To96() {
        return new Migration95To96();
    }

    public final b_2 migration106To107() {
        return new Migration106To107();
    }

    public final b_2 migration96To97() {
        return new Migration96To97();
    }

    public final b_2 migration107To108() {
        return new Migration107To108();
    }

    public final b_2 migration97To98() {
        return new Migration97To98();
    }

    public final b_2 migration108To109() {
        return new Migration108To109();
    }

    public final b_2 migration98To99() {
        return new Migration98To99();
    }

    public final b_2 migration109To110() {
        return new Migration109To110();
    }

    public final b_2 migration99To100() {
        return new Migration99To100();
    }

    public final b_2 migration110To111() {
        return new Migration110To111();
    }

    public final b_2 migration111To112() {
        return new Migration111To112();
    }

    public final b_2 migration112To113() {
        return new Migration112To113();
    }

    public final b_2 migration113To114() {
        return new Migration113To114();
    }

    public final b_2 migration114To115() {
        return new Migration114To115();
    }

    public final b_2 migration115To116() {
        return new Migration115To116();
    }

    public final b_2 migration116To117() {
        return new Migration116To117();
    }

    public final b_2 migration117To118() {
        return new Migration117To118();
    }

    public final b_2 migration118To119() {
        return new Migration118To119();
    }

    public final b_2 migration119To120() {
        return new Migration119To120();
    }

    public final b_2 migration120To121() {
        return new Migration120To121();
    }

    public final b_2 migration121To122() {
        return new Migration121To122();
    }

    public final b_2 migration122To123() {
        return new Migration122To123();
    }

    public final b_2 migration123To124() {
        return new Migration123To124();
    }

    public final b_2 migration124To125() {
        return new Migration124To125();
    }

    public final b_2 migration125To126() {
        return new Migration125To126();
    }
}
