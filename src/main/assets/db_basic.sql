INSERT INTO pack (pid, pname, pkgname) VALUES (2, 'Basic', 'com.cyvarix.jflashcard');
INSERT INTO cat (cid, cname, pid) VALUES (2, 'Numbers', 2);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (4, '一', 'one', 'いち', 'ichi', 2);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (5, '二', 'two', 'に', 'ni', 2);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (6, '三', 'three', 'さん', 'san', 2);
