INSERT INTO pack (pid, pname, pkgname) VALUES (5, 'JLPT N5', 'com.cyvarix.jflashcard');
INSERT INTO cat (cid, cname, pid) VALUES (5, 'Verbs', 5);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (13, '食べる', 'to eat', 'たべる', 'taberu', 5);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (14, '飲む', 'to drink', 'のむ', 'nomu', 5);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (15, '行く', 'to go', 'いく', 'iku', 5);
